/*
 * Exposes a tuple's attributes as keyed string entries in the inherited entityStore, with each
 * setter replacing and each getter reading back the value under one fixed key. The hasContent,
 * hidden, tuple-child and xsi:nil flags are stored as "true" or "false" text and parsed with
 * Boolean.parseBoolean, while overridenTupleRef is compared with the exact string "true". Name
 * uses the store's QName calls, and footnote references use its multi-value calls.
 */
package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TupleImpl extends XBRLEntityImpl implements Tuple {

	private static final long serialVersionUID = 1L;

	/**
	 * Both constructors only hand their argument to XBRLEntityImpl; the accessors all go through
	 * the inherited entityStore.
	 */
	public TupleImpl(String entityStore){
		super(entityStore);
	}
		
	public TupleImpl(EntityStore entityStore) {
		super(entityStore);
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
	
	/**
	 * tupleID and tupleRef are separate keys, so setting one leaves the other unchanged.
	 */
	@Override
	public String getTupleID() {
		return entityStore.get("tupleID");
	}

	@Override
	public void setTupleID(String tupleID) {
		entityStore.set("tupleID",tupleID);
		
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
		// A case-sensitive match: only the exact text "true" gives true, unlike the parseBoolean
		// flags below.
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
	public boolean isXsiNil() {
		return Boolean.parseBoolean(entityStore.get("xsi:nil"));
	}

	@Override
	public void setXsiNil(boolean xsiNil) {
		entityStore.set("xsi:nil", xsiNil+"");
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
	public boolean hasContent() {
		// A null entry, or anything other than some casing of "true", reads as no content.
		return Boolean.parseBoolean(entityStore.get("HAS_CONTENT_BOOLEAN_VALUE"));
	}

	@Override
	public void setHasContent(boolean hasContent) {
		entityStore.set("HAS_CONTENT_BOOLEAN_VALUE", hasContent+"");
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
	 * The raw immutable empty list returned for a missing entry is the unchecked conversion being
	 * suppressed.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<String> getFootnoteRefs() {
		// A present array is cast to String[] and wrapped in a fixed-size list backed by it; a
		// missing one gives the empty list rather than null.
		Object[] to_ref = entityStore.getValues("footnoteRefs");
		if(to_ref!=null)
			return Arrays.asList( (String[]) to_ref);
		else
		return Collections.EMPTY_LIST;
		
	}
	
	
	
}
