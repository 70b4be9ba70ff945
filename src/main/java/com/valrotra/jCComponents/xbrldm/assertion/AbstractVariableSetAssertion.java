package com.valrotra.jCComponents.xbrldm.assertion;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.jCComponents.xbrldm.variable.filter.DependancyContainer;

/**
 * An assertion that is a variable set (value and existence assertions); its dependency data are
 * the variables its test refers to.
 */
public interface AbstractVariableSetAssertion extends AbstractVariableSet, AbstractAssertion, DependancyContainer {
}
