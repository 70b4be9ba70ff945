/*
 * Implements the assertion set resource purely by inheritance. It adds no fields or methods, and
 * both constructors forward to VariableResourceImpl.
 */
package com.valrotra.jCComponents.xbrldmImpl.assertionimpl;

import com.valrotra.jCComponents.xbrldm.assertion.AssertionSet;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldmImpl.variableimpl.VariableResourceImpl;

/**
 * Assertion set resource of the assertion module.
 */
public class AssertionSetImpl extends VariableResourceImpl implements AssertionSet
{
	
	public AssertionSetImpl(EntityStore entityStore) 
	{
		super(entityStore);
	}
	
	public AssertionSetImpl(String entityType) 
	{
		super(entityType);
	}
}
