package com.valrotra.jCComponents.xbrldm.variable;

import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;

/**
 * variable:generalVariable: binds to the value of its select expression, which may refer to other
 * variables.
 */
public interface GeneralVariable extends AbstractVariable, DependancyContainer {

	void setSelect(String select);

	String getSelect();
}
