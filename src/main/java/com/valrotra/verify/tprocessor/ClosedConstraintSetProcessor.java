/*
 * Marker subtype of ConstraintSetProcessor for closed constraint sets; it declares no methods.
 */
package com.valrotra.verify.tprocessor;

public interface ClosedConstraintSetProcessor
		extends
		ConstraintSetProcessor {

}
