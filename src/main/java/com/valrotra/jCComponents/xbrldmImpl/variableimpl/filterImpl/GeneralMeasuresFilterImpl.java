/*
 * Keeps the test expression of a general measures filter as unparsed text in the entity store
 * under the key test. Nothing here parses or evaluates it.
 */
package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.GeneralMeasuresFilter;

/**
 * implimentation for GeneralMeasuresFilterImpl
 * 
 * Xml Example
 * <uf:generalMeasures xlink:type="resource" xlink:label="f" test="count(xbrli:measure) eq 1"/>
 */
public class GeneralMeasuresFilterImpl extends AbstractUnitFilterImpl implements GeneralMeasuresFilter {

	private static final long serialVersionUID = 1L;

	public GeneralMeasuresFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public GeneralMeasuresFilterImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setTest(String test) {
		entityStore.set("test", test);
	}

	@Override
	public String getTest() {
		// Returns the stored text as it was set; checking it is left to the caller.
		return entityStore.get("test");
	}
}
