package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.PrecisionFilter;

/**
 * implimentation for PrecisionFilterImpl
 * 
 * Xml Example
 * <vf:precision xlink:type="resource" xlink:label="f" minimum="4"/>
 */
public class PrecisionFilterImpl extends AbstractFilterImpl implements PrecisionFilter {

	private static final long serialVersionUID = 1L;

	public PrecisionFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public PrecisionFilterImpl(String storeType) {
		super(storeType);
	}

	/**
	 * Kept as the attribute text: an integer or "INF".
	 */
	@Override
	public void setMinimum(String minimum) {
		entityStore.set("minimum", minimum);
	}

	@Override
	public String getMinimum() {
		return entityStore.get("minimum");
	}
}
