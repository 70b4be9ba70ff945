/*
 * Keeps the attributes of a non-numeric fact as string entries in the inherited entityStore: each
 * getter reads and each setter replaces the value under a fixed key, so the object holds no
 * property state of its own. Boolean flags such as escape and hidden are written as "true" or
 * "false" text and parsed back. Format and name use the store's QName calls, and footnote
 * references use its multi-value calls, which come back as a fixed-size list or an immutable empty
 * list.
 */
package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NonNumericImpl extends XBRLEntityImpl implements NonNumeric {

	private static final long serialVersionUID = 1L;


	/**
	 * Both constructors only forward to XBRLEntityImpl, whose inherited entityStore field every
	 * accessor here uses.
	 */
	public NonNumericImpl(String entityStore){
		super(entityStore);
	}
		
	
	
	public NonNumericImpl(EntityStore entityStore) {
		super(entityStore);
	}


	@Override
	public String getContextRef() {
		return entityStore.get("contextRef");
	}

	@Override
	public void setContextRef(String contextRef) {
		entityStore.set("contextRef",contextRef);
		
	}

	@Override
	public String getContinuedAt() {
		return entityStore.get("continuedAt");
	}

	@Override
	public void setContinuedAt(String continuedAt) {
		entityStore.set("continuedAt",continuedAt);
		
	}

	@Override
	public boolean isEscape() {
		// A null entry parses as false, and any casing of "true" parses as true.
		return Boolean.parseBoolean(entityStore.get("ESCAPE_BOOLEAN_VALUE"));
	}

	@Override
	public void setEscape(boolean escape) {
		entityStore.set("ESCAPE_BOOLEAN_VALUE",escape+"");
		
	}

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
		entityStore.set("id",id);
		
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
		entityStore.set("order",order);
	}



	@Override
	public String getTarget() {
		return entityStore.get("target");
	}

	@Override
	public void setTarget(String target) {
		entityStore.set("target",target);
		
	}

	@Override
	public String getTupleRef() {
		return entityStore.get("tupleRef");
	}

	@Override
	public void setTupleRef(String tupleRef) {
		entityStore.set("tupleRef",tupleRef);
		
	}

	@Override
	public boolean getOverridenTupleRef() {
		// An exact match on "true", which is stricter than the parseBoolean flags: a "True" stored
		// through the setter reads back as false.
		return "true".equals(entityStore.get("overridenTupleRef"));
	}

	@Override
	public void setOverridenTupleRef(String tupleRef) {
		entityStore.set("overridenTupleRef",tupleRef);
		
	}

	@Override
	public boolean isHidden() {
		return Boolean.parseBoolean(entityStore.get("HIDDEN_BOOLEAN_VALUE"));
	}

	@Override
	public void setHidden(boolean isHidden) {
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
	public String getTextValue() {
		return entityStore.get("TEXT_VALUE");
	}

	@Override
	public void setTextValue(String textValue) {
		entityStore.set("TEXT_VALUE", textValue);
		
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
	 * The raw empty list returned below as List<String> is why unchecked warnings are suppressed.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<String> getFootnoteRefs() {
		// The stored array is cast to String[] before Arrays.asList, so the list is backed by that
		// array and cannot grow or shrink.
		Object[] to_ref = entityStore.getValues("footnoteRefs");
		// With no stored references, the shared immutable empty list is returned, never null.
		if(to_ref!=null)
			return Arrays.asList( (String[]) to_ref);
		else
		return Collections.EMPTY_LIST;
		
	}


	
	
}
