package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.Resources;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * An ix:resources; it has only the names and position every entity has.
 */
public class ResourcesImpl extends XBRLEntityImpl implements Resources {

	private static final long serialVersionUID = 1L;

	public ResourcesImpl(String entityStore) {
		super(entityStore);
	}

	public ResourcesImpl(EntityStore entityStore) {
		super(entityStore);
	}
}
