package com.valrotra.jCComponents.xbrldmImpl.tbldmimpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.tbldm.DefinitionNodeSubtreeArc;
import com.valrotra.jCComponents.xbrldmImpl.xlink.ArcsImpl;

/**
 * definition-node-subtree arc; it has only the arc properties, its order placing the child among its siblings.
 */
public class DefinitionNodeSubtreeArcImpl extends ArcsImpl implements DefinitionNodeSubtreeArc {

	private static final long serialVersionUID = 1L;

	public DefinitionNodeSubtreeArcImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public DefinitionNodeSubtreeArcImpl(String entityType) {
		super(entityType);
	}
}
