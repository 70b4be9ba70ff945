package com.valrotra.jCComponents.xbrldm.variable;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * Base of the resources of the variable linkbase: variables, parameters, filters, preconditions,
 * variable sets, functions.
 */
public interface VariableResource extends Resource {
}
