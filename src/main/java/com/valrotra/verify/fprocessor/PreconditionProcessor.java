/*
 * Processor for a Precondition that reports, through isPreConditionSatisfied, whether the
 * condition held.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.variable.Precondition;

public interface PreconditionProcessor extends FProcessor {

	public Precondition getPrecondition();
	
	public void setPrecondition(Precondition precondition);
	
	public boolean isPreConditionSatisfied();
}
