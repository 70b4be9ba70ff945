/*
 * Adds nothing of its own. Variable set attributes, test, dependencies and the execution flag all
 * come from AbstractVariableSetAssertionImpl and AbstractAssertionImpl, and the constructors only
 * pass their argument on.
 */
package com.valrotra.jCComponents.xbrldmImpl.assertionimpl;

import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;

/**
 * ea:existenceAssertion resource.
 */
public class ExistenceAssertionImpl extends AbstractVariableSetAssertionImpl implements ExistenceAssertion {

	private static final long serialVersionUID = 1L;

	public ExistenceAssertionImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ExistenceAssertionImpl(String entityType) {
		super(entityType);
	}
}
