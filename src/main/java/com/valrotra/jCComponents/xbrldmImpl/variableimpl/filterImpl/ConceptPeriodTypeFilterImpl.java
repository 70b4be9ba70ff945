package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.ConceptPeriodTypeFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodTypeEnum;

/**
 * implimentation for ConceptPeriodTypeFilterImpl
 * 
 * Xml Example
 * <cf:conceptPeriodType xlink:type="resource" xlink:label="f" periodType="instant"/>
 */
public class ConceptPeriodTypeFilterImpl extends AbstractFilterImpl implements ConceptPeriodTypeFilter {

	private static final long serialVersionUID = 1L;

	public ConceptPeriodTypeFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ConceptPeriodTypeFilterImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setPeriodType(PeriodTypeEnum periodType) {
		entityStore.set("periodType", periodType);
	}

	/**
	 * The stored text is the attribute value, which equals a PeriodTypeEnum constant name; null
	 * when unset.
	 */
	@Override
	public PeriodTypeEnum getPeriodType() {
		String periodType = entityStore.get("periodType");
		return periodType == null ? null : PeriodTypeEnum.valueOf(periodType);
	}
}
