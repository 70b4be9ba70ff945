package com.valrotra.jCComponents.xbrldm.variable;

/**
 * variable:equalityDefinition: the XPath test that decides whether two typed dimension values are
 * equal.
 */
public interface EqualityDefinition extends VariableResource {

	void setTest(String test);

	String getTest();
}
