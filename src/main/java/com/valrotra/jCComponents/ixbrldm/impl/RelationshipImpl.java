package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fromRefs and toRefs ids are stored as lists; a relationship that names none gives the empty
 * list. The target is that of the target document; it stays null for the default target.
 */
public class RelationshipImpl extends XBRLEntityImpl implements Relationship {

	private static final long serialVersionUID = 1L;

	public RelationshipImpl(String entityStore) {
		super(entityStore);
	}

	public RelationshipImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public List<String> getFromRefs() {
		return refs("fromRefs");
	}

	public void setFromRefs(List<String> fromRefs) {
		entityStore.setValues("fromRefs", fromRefs);
	}

	@Override
	public List<String> getToRefs() {
		return refs("toRefs");
	}

	public void setToRefs(List<String> toRefs) {
		entityStore.setValues("toRefs", toRefs);
	}

	@Override
	public String getInlineXbrlTarget() {
		return entityStore.get("target");
	}

	public void setInlineXbrlTarget(String target) {
		entityStore.set("target", target);
	}

	@SuppressWarnings("unchecked")
	private List<String> refs(String key) {
		Object[] refs = entityStore.getValues(key);
		if (refs != null)
			return Arrays.asList((String[]) refs);
		else
			return Collections.EMPTY_LIST;
	}
}
