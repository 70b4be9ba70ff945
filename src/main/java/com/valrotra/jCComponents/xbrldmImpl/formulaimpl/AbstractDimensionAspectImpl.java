/*
 * Base of the dimension rules. It reports the DIMENSION aspect for every such rule, keeps the
 * dimension as a QName entry of the entity store and keeps omit as text.
 * ExplicitDimensionAspectImpl adds the member and overrides getExpressions, which feeds
 * AbstractAspectImpl's dependency collection.
 */
package com.valrotra.jCComponents.xbrldmImpl.formulaimpl;

import com.valrotra.jCComponents.xbrldm.formula.AbstractDimensionAspect;
import com.valrotra.jCComponents.xbrldm.store.EntityStore;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * Common part of the dimension rules; the dimension is an entity store QName under "dimension",
 * omit a flag under "omit".
 */
public abstract class AbstractDimensionAspectImpl extends AbstractAspectImpl implements AbstractDimensionAspect {

	private static final long serialVersionUID = 1L;

	public AbstractDimensionAspectImpl(EntityStore entityStore) {
		super(entityStore);
	}

	public AbstractDimensionAspectImpl(String entityType) {
		super(entityType);
	}

	@Override
	public Aspect getAspect() {
		// Fixed for every dimension rule; which dimension the rule concerns comes from
		// getDimension.
		return Aspect.DIMENSION;
	}

	@Override
	public QName getDimension() {
		return entityStore.getQName("dimension");
	}

	@Override
	public void setDimension(QName dimension) {
		entityStore.setQName("dimension", dimension);
	}

	@Override
	public boolean getOmit() {
		// Unset omit reads as false, since parseBoolean gives true only for "true".
		return Boolean.parseBoolean(entityStore.get("omit"));
	}

	@Override
	public void setOmit(boolean omit) {
		entityStore.set("omit", String.valueOf(omit));
	}
}
