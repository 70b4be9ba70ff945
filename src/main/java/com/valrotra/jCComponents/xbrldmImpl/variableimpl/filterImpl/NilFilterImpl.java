package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.NilFilter;

/**
 * implimentation for NilFilterImpl: the filter has no attributes of its own.
 * 
 * Xml Example
 * <vf:nil xlink:type="resource" xlink:label="f"/>
 */
public class NilFilterImpl extends AbstractFilterImpl implements NilFilter {

	private static final long serialVersionUID = 1L;

	public NilFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public NilFilterImpl(String storeType) {
		super(storeType);
	}
}
