/*
 * Stores the variable set attributes and the test of an assertion as text entries in the entity
 * store, and derives the assertion's dependencies from that test. Booleans are written with
 * String.valueOf and read with Boolean.parseBoolean. getDepedancyData reads the current test on
 * each call, so setTest has to come before dependencies are collected.
 */
package com.valrotra.jCComponents.xbrldmImpl.assertionimpl;

import com.valrotra.jCComponents.xbrldm.assertion.AbstractVariableSetAssertion;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;
import com.valrotra.jCComponents.xbrldm.xml.QName;

import java.util.Map;

/**
 * Common part of the value and existence assertions: the variable set attributes and the test
 * expression, entity store entries under their attribute names.
 */
public abstract class AbstractVariableSetAssertionImpl extends AbstractAssertionImpl implements AbstractVariableSetAssertion {

	private static final long serialVersionUID = 1L;

	public AbstractVariableSetAssertionImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractVariableSetAssertionImpl(String entityType) {
		super(entityType);
	}

	@Override
	public String getAspectModel() {
		return entityStore.get("aspectModel");
	}

	@Override
	public void setAspectModel(String aspectModel) {
		entityStore.set("aspectModel", aspectModel);
	}

	@Override
	public boolean getImplicitFiltering() {
		// parseBoolean gives true only for the text "true" in any letter case, so an unset entry
		// reads as false.
		return Boolean.parseBoolean(entityStore.get("implicitFiltering"));
	}

	@Override
	public void setImplicitFiltering(boolean implicitFiltering) {
		entityStore.set("implicitFiltering", String.valueOf(implicitFiltering));
	}

	public String getTest() {
		return entityStore.get("test");
	}

	public void setTest(String test) {
		entityStore.set("test", test);
	}

	/**
	 * The variables the test refers to.
	 */
	@Override
	public QName[] getDepedancyData(Map<String, String> namespaces) {
		return DependancyContainer.TestVariables.getVariables(getTest(), namespaces);
	}
}
