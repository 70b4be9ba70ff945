package com.valrotra.jCComponents.ixbrldm.impl;

import com.valrotra.jCComponents.ixbrldm.Header;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.XBRLEntityImpl;

/**
 * An ix:header; it has only the names and position every entity has.
 */
public class HeaderImpl extends XBRLEntityImpl implements Header {

	private static final long serialVersionUID = 1L;

	public HeaderImpl(String entityStore) {
		super(entityStore);
	}

	public HeaderImpl(EntityStore entityStore) {
		super(entityStore);
	}
}
