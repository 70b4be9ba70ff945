package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * ConceptPeriodType: keeps the facts whose concept has the given period type.
 */
public interface ConceptPeriodTypeFilter extends AbstractFilter {

	void setPeriodType(PeriodTypeEnum periodType);

	PeriodTypeEnum getPeriodType();
}
