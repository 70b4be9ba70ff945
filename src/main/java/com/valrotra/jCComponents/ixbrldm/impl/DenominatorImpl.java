/*
 * Stores a denominator's format, text value and parent element id in the entity store under fixed
 * string keys. FactTagResolver writes them while parsing, and the getters read them back by the
 * same keys.
 */
package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.Denominator;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * Holds only the format and the text, under the keys NumeratorImpl uses.
 */
public class DenominatorImpl extends XBRLEntityImpl implements Denominator {

	private static final long serialVersionUID = 1L;

	public DenominatorImpl(String entityStore) {
		super(entityStore);
	}

	public DenominatorImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public QName getFormat() {
		return entityStore.getQName("format");
	}

	public void setFormat(QName format) {
		entityStore.setQName("format", format);
	}

	@Override
	public String getTextValue() {
		// FactTagResolver fills this when the denominator element ends, from the text gathered
		// outside any ix:exclude.
		return entityStore.get("TEXT_VALUE");
	}

	public void setTextValue(String textValue) {
		entityStore.set("TEXT_VALUE", textValue);
	}

	@Override
	public String getParentIXBRLElementId() {
		// Holds the "line:col" unique code of the nearest enclosing ix element, which is normally
		// the fraction.
		return entityStore.get("PARENT_IXBRL_ELEMENT_ID");
	}

	public void setParentIXBRLElementId(String parentElementId) {
		entityStore.set("PARENT_IXBRL_ELEMENT_ID", parentElementId);
	}
}
