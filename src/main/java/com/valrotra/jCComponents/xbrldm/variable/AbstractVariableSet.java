package com.valrotra.jCComponents.xbrldm.variable;

/**
 * A formula or an assertion: a set of variables evaluated together. The aspect model is
 * "dimensional" or "non-dimensional"; implicit filtering matches the uncovered aspects of the fact
 * variables.
 */
public interface AbstractVariableSet extends VariableResource {

	void setAspectModel(String aspectModel);

	String getAspectModel();

	void setImplicitFiltering(boolean implicitFiltering);

	boolean getImplicitFiltering();
}
