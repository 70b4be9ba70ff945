/*
 * Base of the assertion resources. Its constructors pass the entity store or entity type on to
 * CustomResourceImpl, and it adds an execution flag kept in a plain field rather than in the
 * entity store.
 */
package com.valrotra.jCComponents.xbrldmImpl.assertionimpl;

import com.valrotra.jCComponents.xbrldm.assertion.AbstractAssertion;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.xlink.CustomResourceImpl;

/**
 * Common part of the assertions: whether the assertion may still be executed, held on this
 * object.
 */
public abstract class AbstractAssertionImpl extends CustomResourceImpl implements AbstractAssertion {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts true. inValidate clears it and nothing here sets it back, so once invalidated this
	 * object stays so.
	 */
	private boolean validForExecution = true;

	public AbstractAssertionImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractAssertionImpl(String entityType) {
		super(entityType);
	}

	@Override
	public boolean isValidForExecution() {
		return validForExecution;
	}

	@Override
	public void inValidate() {
		this.validForExecution = false;
	}
}
