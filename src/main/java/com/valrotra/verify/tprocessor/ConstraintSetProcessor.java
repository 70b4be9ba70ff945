/*
 * Marker subtype of TProcessor, extended by both the open and closed constraint set processors.
 */
package com.valrotra.verify.tprocessor;

public interface ConstraintSetProcessor
		extends
		TProcessor {
}
