/*
 * Declares one void check on a TableWorkflow, together with a GlobalEntityWorkflow, the rules, a
 * ScoreBook and an ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.TableWorkflow;
import com.valrotra.verify.resources.Rule;

public interface TWorkflowWorker extends Worker
{
	void chkT1Actionable(GlobalEntityWorkflow gew, TableWorkflow tWrkFlow, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
