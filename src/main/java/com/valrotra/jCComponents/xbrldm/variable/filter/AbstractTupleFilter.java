package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * Tuple filters: parent, ancestor, sibling and location.
 */
public interface AbstractTupleFilter extends AbstractFilter {
}
