package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.ForeverFilter;

/**
 * implimentation for ForeverFilterImpl: the filter has no attributes of its own.
 * 
 * Xml Example
 * <pf:forever xlink:type="resource" xlink:label="f"/>
 */
public class ForeverFilterImpl extends AbstractPeriodFilterImpl implements ForeverFilter {

	private static final long serialVersionUID = 1L;

	public ForeverFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public ForeverFilterImpl(String storeType) {
		super(storeType);
	}
}
