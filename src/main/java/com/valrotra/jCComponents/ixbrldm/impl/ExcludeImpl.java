package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.Exclude;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * The parent element is the local name of the ix element that holds the exclude, null when none
 * does.
 */
public class ExcludeImpl extends XBRLEntityImpl implements Exclude {

	private static final long serialVersionUID = 1L;

	public ExcludeImpl(String entityStore) {
		super(entityStore);
	}

	public ExcludeImpl(EntityStore entityStore) {
		super(entityStore);
	}

	@Override
	public String getParentElement() {
		return entityStore.get("parentElement");
	}

	public void setParentElement(String parentElement) {
		entityStore.set("parentElement", parentElement);
	}
}
