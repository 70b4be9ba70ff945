/*
 * Marker subtype of ConstraintSetProcessor for open constraint sets; it declares no methods.
 */
package com.valrotra.verify.tprocessor;

public interface OpenConstraintSetProcessor
		extends
		ConstraintSetProcessor {

}
