/*
 * Pairs a constraint set with the parent-child order that applies to it.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;

public interface ParentallyConstraintSet {
	public ConstraintSet getConstraintSet();

	public ParentChildOrderEnum getParentChildOrder();
}
