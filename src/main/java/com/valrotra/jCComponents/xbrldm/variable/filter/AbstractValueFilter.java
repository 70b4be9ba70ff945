package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * Value filters: nil and precision.
 */
public interface AbstractValueFilter extends AbstractFilter {
}
