/*
 * Gathers the unit filters under one abstract type that adds no state. Its constructors just hand
 * the entity store or store type up to AbstractFilterImpl.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractUnitFilter;

/**
 * Base of the unit filters.
 */
public abstract class AbstractUnitFilterImpl extends AbstractFilterImpl implements AbstractUnitFilter {

	private static final long serialVersionUID = 1L;

	public AbstractUnitFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractUnitFilterImpl(String storeType) {
		super(storeType);
	}
}
