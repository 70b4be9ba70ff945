package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * A filter that combines the filters it is linked to by variable-filter arcs.
 */
public interface AbstractFilterGroup extends AbstractFilter {
}
