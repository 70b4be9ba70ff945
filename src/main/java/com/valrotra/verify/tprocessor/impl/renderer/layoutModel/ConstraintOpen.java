/*
 * Adapts an OpenDefinitionConstraintSet to the layout Constraint interface: aspect, dimension and
 * typed-dimension queries are delegated to the wrapped set, while the value and the
 * dimension-default flag are kept here.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.OpenDefinitionConstraintSet;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;

/**
 * Constraint backed by an open definition constraint set.
 *
 */
public class ConstraintOpen implements Constraint {
	/**
	 * Not null-checked in the constructor, so a null set surfaces as a NullPointerException only
	 * when getAspect, getDimension or isTypedDimensional is called.
	 */
	private final OpenDefinitionConstraintSet odcs;
	private Object value = null;
	/**
	 * Starts false and can only be switched on; setDimensionDefault offers no way to clear it.
	 */
	private boolean isDimensionDefault;
	
	public ConstraintOpen(OpenDefinitionConstraintSet odcs) {
		this.odcs = odcs;
	}
	
	@Override
	public String getTag() {
		return null;
	}

	@Override
	public void setTag(String tag) {
	}

	@Override
	public Aspect getAspect() {
		return odcs.getAspect();
	}

	@Override
	public void setAspect(Aspect aspect) {
	}

	@Override
	public Object getValue() {
		return this.value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public boolean isDimensionDefault() {
		return isDimensionDefault;
	}

	@Override
	public void setDimensionDefault() {
		this.isDimensionDefault = true;

	}

	@Override
	public QName getDimension() {
		return odcs.getDimension();
	}

	@Override
	public void setDimension(QName dimension) {
	}

	@Override
	public boolean isTypedDimensional() {
		return odcs.isTypedDimension();
	}

	@Override
	public void setTypedDimension(boolean typeDimension) {
	}

	@Override
	public boolean isIncludeUnreportedValue() {
		// Always false.
		return false;
	}

}
