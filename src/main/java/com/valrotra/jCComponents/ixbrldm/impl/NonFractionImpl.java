/*
 * Stores the attributes of a non-fraction fact as named string entries in the inherited
 * entityStore, so each getter reads and each setter overwrites the entry under one fixed key. The
 * only property held in the object itself is the nested nonFraction reference. Flags are kept as
 * the text "true" or "false" and read back with Boolean.parseBoolean, so a null entry reads as
 * false. Format and name go through the store's QName calls and footnote references through its
 * multi-value calls, while hasDecimals and hasPrecision only test whether the matching entry is
 * non-null.
 */
package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NonFractionImpl extends XBRLEntityImpl implements NonFraction {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Held as an ordinary field rather than in entityStore, unlike every other property here, so
	 * it is neither written to nor read from the store the other accessors use.
	 */
	private NonFraction nonFraction;
	
	/**
	 * Both constructors pass their argument straight to XBRLEntityImpl; every accessor below then
	 * works through the inherited entityStore field.
	 */
	public NonFractionImpl(String entityStore) {
		super(entityStore);
	}

	public NonFractionImpl(EntityStore entityStore) {
		super(entityStore);
	}
	
	@Override
	public NonFraction getNonFraction() {
		return nonFraction;
	}

	@Override
	public void setNonFraction(NonFraction nonFraction) {
		this.nonFraction = nonFraction;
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

	/**
	 * Format goes through the QName-specific store calls, not the plain string get/set used for
	 * most attributes, so it has to be read back with getQName.
	 */
	@Override
	public QName getFormat() {
		return entityStore.getQName("format");
	}

	@Override
	public void setFormat(QName format) {
		entityStore.setQName("format", format);
	}

	@Override
	public String getIdAttrbute() {
		return entityStore.get("id");
	}

	@Override
	public void setIdAttrbute(String id) {
		entityStore.set("id", id);
	}

	@Override
	public QName getName() {
		return entityStore.getQName("name");
	}

	@Override
	public void setName(QName name) {
		entityStore.setQName("name", name);
	}

	@Override
	public String getOrder() {
		return entityStore.get("order");
	}

	@Override
	public void setOrder(String order) {
		entityStore.set("order", order);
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
	public String getTarget() {
		return entityStore.get("target");
	}

	@Override
	public void setTarget(String target) {
		entityStore.set("target", target);
	}

	@Override
	public String getTupleRef() {
		return entityStore.get("tupleRef");
	}

	@Override
	public void setTupleRef(String tupleRef) {
		entityStore.set("tupleRef", tupleRef);
	}

	/**
	 * Compares against the exact text "true", so unlike the parseBoolean flags a stored "TRUE"
	 * reads as false; the setter stores whatever string it is given.
	 */
	@Override
	public boolean getOverridenTupleRef() {
		return "true".equals(entityStore.get("overridenTupleRef"));
	}

	@Override
	public void setOverridenTupleRef(String tupleRef) {
		entityStore.set("overridenTupleRef", tupleRef);
	}

	@Override
	public String getScale() {
		return entityStore.get("scale");
	}

	@Override
	public void setScale(String scale) {
		entityStore.set("scale", scale);
	}

	@Override
	public String getSign() {
		return entityStore.get("sign");
	}

	@Override
	public void setSign(String sign) {
		entityStore.set("sign", sign);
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
	public String getTextValue() {
		return entityStore.get("TEXT_VALUE");
	}

	@Override
	public void setTextValue(String textValue) {
		entityStore.set("TEXT_VALUE", textValue);
		
	}

	@Override
	public boolean isHidden() {
		// A null entry parses as false, and any casing of "true" parses as true.
		return Boolean.parseBoolean(entityStore.get("HIDDEN_BOOLEAN_VALUE"));
	}

	@Override
	public void setHidden(boolean isHidden) {
		// Appending "" turns the flag into the text "true" or "false" so it fits the string store.
		entityStore.set("HIDDEN_BOOLEAN_VALUE", isHidden+"");
	}

	@Override
	public boolean isTupleChild() {
		return Boolean.parseBoolean(entityStore.get("TUPLE_CHILD_BOOLEAN_VALUE"));
	}

	@Override
	public void setTupleChild(boolean isTupleChild) {
		entityStore.set("TUPLE_CHILD_BOOLEAN_VALUE", isTupleChild+"");
		
	}

	@Override
	public String getParentNonFractionId() {
		// The value lives under the key PARENT_SAME_TYPE_ELEMENT_ID, not a key named after the
		// method, so code that reads the store directly must use that key.
		return entityStore.get("PARENT_SAME_TYPE_ELEMENT_ID");
	}

	@Override
	public void setParentNonFractionId(String parentNonFractionId) {
		entityStore.set("PARENT_SAME_TYPE_ELEMENT_ID",parentNonFractionId);
	}

	@Override
	public boolean isXsiNil() {
		return Boolean.parseBoolean(entityStore.get("xsi:nil"));
	}

	@Override
	public void setXsiNil(boolean xsiNil) {
		entityStore.set("xsi:nil", xsiNil+"");
			
	}

	@Override
	public void setParentIXBRLElementId(String parentElementId) {
		entityStore.set("PARENT_IXBRL_ELEMENT_ID", parentElementId);

	}

	@Override
	public String getParentIXBRLElementId(){
		return entityStore.get("PARENT_IXBRL_ELEMENT_ID");
	}

	@Override
	public void setFootnoteRefs(List<String> footnoteRefs) {
		entityStore.setValues("footnoteRefs", footnoteRefs);

	}
	
	/**
	 * Returning the raw Collections.EMPTY_LIST as List<String> is the unchecked conversion that
	 * the suppression covers.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<String> getFootnoteRefs() {
		// The store returns an Object array, which is cast to String[] and wrapped by
		// Arrays.asList, giving a fixed-size list backed by that array, so add or remove on it
		// throws UnsupportedOperationException.
		Object[] to_ref = entityStore.getValues("footnoteRefs");
		// With no stored references, the shared immutable empty list is returned instead of null,
		// so callers can iterate without a null check but must not modify the result.
		if(to_ref!=null)
			return Arrays.asList( (String[]) to_ref);
		else
		return Collections.EMPTY_LIST;
		
	}

	@Override
	public boolean hasDecimals() {
		
		// A presence test only: an empty or non-numeric decimals string still counts as present,
		// so "" gives true and null gives false.
		if(getDecimals()!=null)
		{
			return true;
		}
		else
		{
			return false;
		}
	
	}

	@Override
	public boolean hasPrecision() {
		// The same presence test for precision: only a null entry gives false.
		if(getPrecision()!=null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	

}
