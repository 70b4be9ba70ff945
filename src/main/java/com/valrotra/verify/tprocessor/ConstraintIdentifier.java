/*
 * Pairs a layout constraint with an identifier whose type X is chosen by the implementer.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.verify.tprocessor.renderer.layoutModel.Constraint;

public interface ConstraintIdentifier<X> {

	public Constraint getConstraint();

	public X getIdentifier();
}
