/*
 * Declares one check that takes a GlobalEntityWorkflow, a TableWorkflow and an untyped Object. An
 * implementation must test the Object's runtime type before using it as anything more specific.
 */
package com.valrotra.verify.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.TableWorkflow;
import com.valrotra.verify.resources.Rule;

public interface TWorkflowObjectWorker extends Worker
{
	void chkT2Actionable(GlobalEntityWorkflow gew, TableWorkflow tWrkFlow, Object otherWrkFlow, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
