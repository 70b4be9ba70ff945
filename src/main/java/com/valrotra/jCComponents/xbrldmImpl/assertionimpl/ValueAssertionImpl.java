/*
 * Adds no members. Test, variable set attributes, dependency data and the execution flag are
 * inherited, and both constructors just hand their argument up.
 */
package com.valrotra.jCComponents.xbrldmImpl.assertionimpl;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;

/**
 * va:valueAssertion resource.
 */
public class ValueAssertionImpl extends AbstractVariableSetAssertionImpl implements ValueAssertion {

	private static final long serialVersionUID = 1L;

	public ValueAssertionImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ValueAssertionImpl(String entityType) {
		super(entityType);
	}
}
