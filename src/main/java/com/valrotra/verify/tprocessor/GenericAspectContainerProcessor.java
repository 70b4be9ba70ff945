/*
 * Deprecated formula processor whose only method returns a ConstraintContainer.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.verify.fprocessor.FProcessor;

@Deprecated
public interface GenericAspectContainerProcessor extends FProcessor {
	public ConstraintContainer getSerializedGenericAspectContainer();
}
