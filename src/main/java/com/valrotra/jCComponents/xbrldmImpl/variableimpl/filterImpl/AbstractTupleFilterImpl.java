/*
 * Gathers the tuple filters under one abstract type that adds no state. Its constructors just hand
 * the entity store or store type up to AbstractFilterImpl.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractTupleFilter;

/**
 * Base of the tuple filters.
 */
public abstract class AbstractTupleFilterImpl extends AbstractFilterImpl implements AbstractTupleFilter {

	private static final long serialVersionUID = 1L;

	public AbstractTupleFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractTupleFilterImpl(String storeType) {
		super(storeType);
	}
}
