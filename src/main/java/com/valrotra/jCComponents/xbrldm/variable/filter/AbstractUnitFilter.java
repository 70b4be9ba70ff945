package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * Unit filters.
 */
public interface AbstractUnitFilter extends AbstractFilter {
}
