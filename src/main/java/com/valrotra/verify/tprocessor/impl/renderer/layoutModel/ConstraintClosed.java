/*
 * Wraps an AbstractAspect as a layout Constraint: aspect, dimension and typed-dimension answers
 * are derived from the wrapped object, while tag and value are plain settable fields.
 */
package com.valrotra.verify.tprocessor.impl.renderer.layoutModel;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;
import com.valrotra.jCComponents.xbrldm.formula.AbstractDimensionAspect;
import com.valrotra.jCComponents.xbrldm.formula.GenericAspect;
import com.valrotra.jCComponents.xbrldm.formula.TypedDimensionAspect;
import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;

/**
 * Constraints implementation.
 *
 */
public class ConstraintClosed implements Constraint {
	/**
	 * The wrapped aspect; the constructor rejects anything that is not a GenericAspect, so the
	 * cast in getAspect cannot fail.
	 */
	private final AbstractAspect abstractAspect;
	/**
	 * Same object as abstractAspect when it is a dimension aspect, otherwise null, in which case
	 * getDimension returns null.
	 */
	private final AbstractDimensionAspect dimensionAspect;
	private String tag = null;
	private Object value = null;
	private boolean isDimensionDefault;
	
	public ConstraintClosed(AbstractAspect abstractAspect) {
		this.abstractAspect = abstractAspect;
		// A null argument fails both instanceof tests, so it leaves dimensionAspect null and then
		// triggers the IllegalArgumentException below.
		this.dimensionAspect = abstractAspect instanceof AbstractDimensionAspect ? (AbstractDimensionAspect)abstractAspect : null;
	
		if (abstractAspect instanceof GenericAspect == false) {
			throw new IllegalArgumentException("Invalid AbstractAspect.....");
		}
	}
	@Override
	public String getTag() {
		return this.tag;
	}

	@Override
	public void setTag(String tag) {
		this.tag = tag;

	}


	@Override
	public Aspect getAspect() {
		return ((GenericAspect)abstractAspect).getAspect();
	}

	@Override
	public void setAspect(Aspect aspect) {
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}


	@Override
	public boolean isDimensionDefault() {
		return false;
	}

	@Override
	public void setDimensionDefault() {
		this.isDimensionDefault = true;
	}
	@Override
	public QName getDimension() {
		return dimensionAspect != null ? dimensionAspect.getDimension() : null;
	}
	@Override
	public void setDimension(QName dimension) {
	}
	@Override
	public boolean isTypedDimensional() {
		// True only for a TypedDimensionAspect; other dimension aspects and non-dimension aspects
		// give false.
		return this.abstractAspect instanceof TypedDimensionAspect;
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
