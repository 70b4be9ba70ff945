package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * BooleanFilter: bf:andFilter or bf:orFilter over its sub-filters.
 */
public interface BooleanFilter extends AbstractFilterGroup {

	BooleanFilterEnum getBooleanFilterType();
}
