package com.valrotra.jCComponents.xbrldmImpl.tbldmimpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.tbldm.BreakdownTreeArc;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;

/**
 * breakdown-tree arc; it has only the arc properties, its order placing the child among its siblings.
 */
public class BreakdownTreeArcImpl extends ArcsImpl implements BreakdownTreeArc {

	private static final long serialVersionUID = 1L;

	public BreakdownTreeArcImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public BreakdownTreeArcImpl(String entityType) {
		super(entityType);
	}
}
