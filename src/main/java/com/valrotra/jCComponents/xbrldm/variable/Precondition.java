package com.valrotra.jCComponents.xbrldm.variable;

import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;

/**
 * variable:precondition: an XPath test that must hold before a variable set is evaluated; it may
 * refer to the variables of the set.
 */
public interface Precondition extends VariableResource, DependancyContainer {

	void setTest(String test);

	String getTest();
}
