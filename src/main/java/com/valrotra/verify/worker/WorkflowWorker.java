/*
 * Declares two void checks on a VariableSetWorkflow typed by W, a subtype of AbstractVariableSet,
 * each also given a GlobalEntityWorkflow, the rules, a ScoreBook and an ErrorHamper.
 * VAWorkflowWorker extends this interface with W fixed to ValueAssertion.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.resources.Rule;

public interface WorkflowWorker<W extends AbstractVariableSet> extends Worker 
{
	void chkF1Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<W> vwf,  Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkF5Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<W> vwf,  Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
