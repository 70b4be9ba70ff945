package com.valrotra.jCComponents.xbrldmImpl.formulaimpl;

import com.valrotra.jCComponents.xbrldm.formula.CustomAspect;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;

/**
 * Any element under a rule node or rule set that is no formula aspect rule; it keeps only the
 * common entity properties.
 */
public class CustomAspectImpl extends AbstractAspectImpl implements CustomAspect {

	private static final long serialVersionUID = 1L;

	public CustomAspectImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public CustomAspectImpl(String entityType) {
		super(entityType);
	}
}
