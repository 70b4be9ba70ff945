/*
 * Keeps an ix:references element's id and target attributes as strings in the entity store, under
 * the same keys the getters read.
 */
package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.References;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * Keys are those of the ix facts: "id" and "target".
 */
public class ReferencesImpl extends XBRLEntityImpl implements References {

	private static final long serialVersionUID = 1L;

	public ReferencesImpl(String entityStore) {
		super(entityStore);
	}

	public ReferencesImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public String getIdAttrbute() {
		return entityStore.get("id");
	}

	public void setIdAttrbute(String id) {
		entityStore.set("id", id);
	}

	@Override
	public String getTarget() {
		return entityStore.get("target");
	}

	/**
	 * The setters are not on the References interface, so code that fills this model must use this
	 * class.
	 */
	public void setTarget(String target) {
		entityStore.set("target", target);
	}
}
