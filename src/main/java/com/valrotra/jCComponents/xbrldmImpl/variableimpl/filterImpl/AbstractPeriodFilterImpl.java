/*
 * Groups the period filters under one abstract type with no state of its own. Both constructors
 * only forward the entity store or store type to AbstractFilterImpl.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractPeriodFilter;

/**
 * Base of the period filters.
 */
public abstract class AbstractPeriodFilterImpl extends AbstractFilterImpl implements AbstractPeriodFilter {

	private static final long serialVersionUID = 1L;

	public AbstractPeriodFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractPeriodFilterImpl(String storeType) {
		super(storeType);
	}
}
