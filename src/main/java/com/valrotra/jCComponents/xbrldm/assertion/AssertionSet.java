package com.valrotra.jCComponents.xbrldm.assertion;

import com.valrotra.jCComponents.xbrldm.variable.VariableResource;

/**
 * validation:assertionSet resource that groups assertions.
 */
public interface AssertionSet extends VariableResource {
}
