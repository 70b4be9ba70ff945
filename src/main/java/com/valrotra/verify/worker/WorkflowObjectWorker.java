/*
 * Declares three checks on a VariableSetWorkflow whose set type W is any subtype of
 * AbstractVariableSet. Each check is also given the GlobalEntityWorkflow, one untyped Object named
 * other, the rules, a ScoreBook and an ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.resources.Rule;

public interface WorkflowObjectWorker<W extends AbstractVariableSet> extends Worker 
{
	/**
	 * All three checks share this signature, so other arrives only as an Object and must be cast
	 * by the implementation before any type-specific use.
	 */
	void chkF3Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<W> vwf, Object other, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkF12Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<W> vwf, Object other, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
	void chkF15Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<W> vwf, Object other, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
