package com.valrotra.jCComponents.xbrldmImpl.variableimpl.filterImpl;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.AbstractDimensionFilter;

/**
 * Base of the dimension filters. The dimension is kept in a field on this object, not in the
 * entity store.
 */
public abstract class AbstractDimensionFilterImpl extends AbstractFilterImpl implements AbstractDimensionFilter {

	private static final long serialVersionUID = 1L;

	private QNameModel dimension = null;

	public AbstractDimensionFilterImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractDimensionFilterImpl(String storeType) {
		super(storeType);
	}

	@Override
	public void setDimension(QNameModel dimension) {
		this.dimension = dimension;
	}

	@Override
	public QNameModel getDimension() {
		return dimension;
	}
}
