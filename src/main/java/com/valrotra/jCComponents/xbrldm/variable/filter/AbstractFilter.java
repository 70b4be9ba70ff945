package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.variable.VariableResource;

/**
 * Base of every filter resource of the variable linkbase.
 */
public interface AbstractFilter extends VariableResource {
}
