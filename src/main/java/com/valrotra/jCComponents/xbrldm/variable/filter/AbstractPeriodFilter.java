package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * Period filters.
 */
public interface AbstractPeriodFilter extends AbstractFilter {
}
