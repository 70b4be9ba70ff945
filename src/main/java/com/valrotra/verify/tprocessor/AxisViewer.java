/*
 * Exposes an axis together with the constraint set container built for it.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.Axis;

public interface AxisViewer {

	public Axis getAxis();

	public ConstraintSetContainer getConstraintSetContainer();
}
