/*
 * Holds the format, scale, sign, text and flags of a numerator element as entries in the inherited
 * entityStore, with each getter and setter reading or replacing the value under one fixed key.
 * Flags are stored as "true" or "false" text and read with Boolean.parseBoolean, so a null entry
 * reads as false. Only format goes through the store's QName calls. Unlike the fact classes, it
 * keeps no id, name, context or footnote entries.
 */
package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.Numerator;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

public class NumeratorImpl extends XBRLEntityImpl implements Numerator {

	private static final long serialVersionUID = 1L;


	/**
	 * Both constructors forward their argument to XBRLEntityImpl, whose entityStore field the
	 * accessors use.
	 */
	public NumeratorImpl(String entityStore){
		super(entityStore);
	}
		
	public NumeratorImpl(EntityStore entityStore) {
		super(entityStore);
	}
	
	@Override
	public QName getFormat() {
		return entityStore.getQName("format");
	}

	@Override
	public void setFormat(QName format) {
		entityStore.setQName("format",format);	
		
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
		entityStore.set("sign",sign);
		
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
		return Boolean.parseBoolean(entityStore.get("HIDDEN_BOOLEAN_VALUE"));
	}

	@Override
	public void setHidden(boolean isHidden) {
		// Appending "" stores the flag as "true" or "false", the form isHidden parses back.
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
	public void setParentIXBRLElementId(String parentElementId) {
		entityStore.set("PARENT_IXBRL_ELEMENT_ID", parentElementId);

	}

	@Override
	public String getParentIXBRLElementId(){
		return entityStore.get("PARENT_IXBRL_ELEMENT_ID");
	}
	
	@Override
	public String getTupleRef() {
		return entityStore.get("tupleRef");
	}

	@Override
	public void setTupleRef(String tupleRef) {
		entityStore.set("tupleRef",tupleRef);
		
	}
	
}
