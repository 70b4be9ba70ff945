/*
 * Keeps the strict flag as text via String.valueOf and Boolean.parseBoolean. Both acceptance radii
 * are kept as the raw attribute text and are never parsed into numbers here. This class extends
 * AbstractAssertionImpl directly, so it has no test, aspect model or dependency data of its own
 * here.
 */
package com.valrotra.jCComponents.xbrldmImpl.assertionimpl;

import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;

/**
 * ca:consistencyAssertion resource; strict and the two radii are entity store entries under
 * their attribute names.
 */
public class ConsistencyAssertionImpl extends AbstractAssertionImpl implements ConsistencyAssertion {

	private static final long serialVersionUID = 1L;

	public ConsistencyAssertionImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ConsistencyAssertionImpl(String entityType) {
		super(entityType);
	}

	@Override
	public void setStrict(boolean strict) {
		entityStore.set("strict", String.valueOf(strict));
	}

	@Override
	public boolean getStrict() {
		// An unset entry reads as false, because parseBoolean gives true only for "true" in any
		// letter case.
		return Boolean.parseBoolean(entityStore.get("strict"));
	}

	@Override
	public void setAbsoluteAcceptanceRadius(String absoluteAcceptanceRadius) {
		entityStore.set("absoluteAcceptanceRadius", absoluteAcceptanceRadius);
	}

	@Override
	public String getAbsoluteAcceptanceRadius() {
		return entityStore.get("absoluteAcceptanceRadius");
	}

	@Override
	public void setProportionalAcceptanceRadius(String proportionalAcceptanceRadius) {
		entityStore.set("proportionalAcceptanceRadius", proportionalAcceptanceRadius);
	}

	/**
	 * Reads the same "proportionalAcceptanceRadius" key that setProportionalAcceptanceRadius
	 * writes; null while unset.
	 */
	@Override
	public String getProportionalAcceptanceRadiuset() {
		return entityStore.get("proportionalAcceptanceRadius");
	}
}
