/*
 * Declares one check that takes a GlobalEntityWorkflow, a VariableSetWorkflow bound to
 * ValueAssertion, and two Object arguments, assertion and ar. Because the two are untyped, an
 * implementation has to check and cast them itself.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.resources.Rule;

public interface VAWorkflowObjectObjectWorker extends Worker 
{
	void chkF13Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<ValueAssertion> vwf, Object assertion, Object ar, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
