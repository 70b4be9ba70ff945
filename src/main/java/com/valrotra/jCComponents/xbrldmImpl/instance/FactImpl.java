package com.valrotra.jCComponents.xbrldmImpl.instance;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * An item or tuple of an instance; every property is an entity store entry, under the names the
 * instance store searches on ("contextRef", "unitRef", "type", "parentTuple", "xsi:nil",
 * "limitedPrimaryKey"). Attributes the document leaves out (decimals, precision, unitRef, ...)
 * read back as null.
 */
public class FactImpl extends XBRLEntityImpl implements Fact {

	private static final long serialVersionUID = 1L;

	public FactImpl(String entityStore) {
		super(entityStore);
	}

	public FactImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public String getParentTuple() {
		return entityStore.get("parentTuple");
	}

	@Override
	public void setParentTuple(String parentTuple) {
		entityStore.set("parentTuple", parentTuple);
	}

	@Override
	public String getFootNoteId() {
		return entityStore.get("footNoteId");
	}

	@Override
	public void setFootNoteId(String footNoteId) {
		entityStore.set("footNoteId", footNoteId);
	}

	@Override
	public String getContextRef() {
		return entityStore.get("contextRef");
	}

	@Override
	public void setContextRef(String contextRef) {
		entityStore.set("contextRef", contextRef);
	}

	@Override
	public String getDecimals() {
		return entityStore.get("decimals");
	}

	@Override
	public void setDecimals(String decimals) {
		entityStore.set("decimals", decimals);
	}

	@Override
	public String getPrecision() {
		return entityStore.get("precision");
	}

	@Override
	public void setPrecision(String precision) {
		entityStore.set("precision", precision);
	}

	@Override
	public String getUnitRef() {
		return entityStore.get("unitRef");
	}

	@Override
	public void setUnitRef(String unitRef) {
		entityStore.set("unitRef", unitRef);
	}

	@Override
	public String getReportValue() {
		return entityStore.get("reportValue");
	}

	@Override
	public void setReportValue(String reportValue) {
		entityStore.set("reportValue", reportValue);
	}

	/**
	 * Null when the fact has no xsi:nil attribute.
	 */
	@Override
	public Boolean isXsiNil() {
		String xsiNil = entityStore.get("xsi:nil");
		return xsiNil == null ? null : Boolean.valueOf(xsiNil);
	}

	@Override
	public void setXsiNil(Boolean xsiNil) {
		entityStore.set("xsi:nil", xsiNil);
	}

	@Override
	public String getXmllang() {
		return entityStore.get("xml:lang");
	}

	@Override
	public void setXmllang(String xmllang) {
		entityStore.set("xml:lang", xmllang);
	}

	@Override
	public String getType() {
		return entityStore.get("type");
	}

	/**
	 * "item" or "tuple"; also kept as "factType", the name the nil-fact and fact-by-unit searches
	 * use.
	 */
	@Override
	public void setType(String type) {
		entityStore.set("type", type);
		entityStore.set("factType", type);
	}

	/**
	 * 0 when no key was set.
	 */
	@Override
	public long getLimitedPkey() {
		Long key = entityStore.getLong("limitedPrimaryKey");
		return key == null ? 0 : key;
	}

	@Override
	public void setLimitedPKey(long uniqueCode) {
		entityStore.set("limitedPrimaryKey", uniqueCode);
	}
}
