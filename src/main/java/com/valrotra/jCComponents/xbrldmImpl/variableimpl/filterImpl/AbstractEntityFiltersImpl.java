/*
 * Groups the entity identifier filters under one abstract type that has no state of its own. Both
 * constructors only pass the entity store or store type on to AbstractFilterImpl.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractEntityFilters;

/**
 * Base of the entity identifier filters.
 */
public abstract class AbstractEntityFiltersImpl extends AbstractFilterImpl implements AbstractEntityFilters {

	private static final long serialVersionUID = 1L;

	public AbstractEntityFiltersImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractEntityFiltersImpl(String storeType) {
		super(storeType);
	}
}
