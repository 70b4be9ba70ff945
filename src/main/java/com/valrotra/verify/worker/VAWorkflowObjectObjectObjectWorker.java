/*
 * Declares one check that is given a GlobalEntityWorkflow, a VariableSetWorkflow fixed to
 * ValueAssertion, and three untyped Object arguments, assertion, ar and at. An implementation must
 * cast these before any type-specific use.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.resources.Rule;

public interface VAWorkflowObjectObjectObjectWorker extends Worker 
{
	void chkF26Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<ValueAssertion> vwf, Object assertion, Object ar, Object at, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
