package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * Keys are those of NonNumericImpl: "id" for the id attribute and "continuedAt" for the next part
 * of the text, absent (null) on the last continuation of a chain.
 */
public class ContinuationImpl extends XBRLEntityImpl implements Continuation {

	private static final long serialVersionUID = 1L;

	public ContinuationImpl(String entityStore) {
		super(entityStore);
	}

	public ContinuationImpl(EntityStore entityStore) {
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
	public String getContinuedAt() {
		return entityStore.get("continuedAt");
	}

	public void setContinuedAt(String continuedAt) {
		entityStore.set("continuedAt", continuedAt);
	}
}
