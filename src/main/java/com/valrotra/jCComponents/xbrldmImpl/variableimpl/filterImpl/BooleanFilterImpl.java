package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilter;
import com.valrotra.jCComponents.xbrldm.variable.filter.BooleanFilterEnum;

/**
 * implimentation for BooleanFilterImpl
 * 
 * Xml Example
 * <bf:andFilter xlink:type="resource" xlink:label="and"/> <bf:orFilter xlink:type="resource" xlink:label="or"/>
 */
public class BooleanFilterImpl extends AbstractFilterImpl implements BooleanFilter {

	private static final long serialVersionUID = 1L;

	public BooleanFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public BooleanFilterImpl(String storeType) {
		super(storeType);
	}

	/**
	 * The element name decides the type: andFilter or orFilter. valueOf throws for any other local
	 * name.
	 */
	@Override
	public BooleanFilterEnum getBooleanFilterType() {
		return BooleanFilterEnum.valueOf(getLocalName());
	}
}
