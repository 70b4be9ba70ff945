package com.valrotra.jCComponents.xbrldmImpl.variableimpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.VariableResource;
import com.valrotra.jCComponents.xbrldmImpl.xlink.CustomResourceImpl;

/**
 * Base of the resources of the variable linkbase. Like every entity, the attributes live in the
 * entity store under their attribute names.
 */
public abstract class VariableResourceImpl extends CustomResourceImpl implements VariableResource {

	private static final long serialVersionUID = 1L;

	public VariableResourceImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public VariableResourceImpl(String storeType) {
		super(storeType);
	}
}
