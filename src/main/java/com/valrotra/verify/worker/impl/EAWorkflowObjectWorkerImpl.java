/*
 * Runs one workflow. If it reports a bad variable reference, an error is lodged at its variable
 * set and the workflow is invalidated. Then, if it is valid to execute, an executor is built from
 * the workflow, the helper and the rules, and submitted to the thread processor held in the
 * scorebook.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.impl.workflow.EAWorkflow;
import com.valrotra.verify.fprocessor.impl.workflow.EAWorkflowExecutor;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.ThreadProcessor1;
import com.valrotra.verify.worker.EAWorkflowObjectWorker;

public class EAWorkflowObjectWorkerImpl implements EAWorkflowObjectWorker {

	@Override
	public void chkF14Actionable(GlobalEntityWorkflow gew, EAWorkflow workflow, Object workflowObject, Rule[] rule, ScoreBook scorebook, ErrorHamper errorHamper) {
		
		EAWorkflowExecutor eaWorkflowExcutor = null;

		if(workflow.checkVariableReference()) {

			errorHamper.lodgeError(rule[0], new String[] {workflow.getVariableSet().getLabel()}, workflow.getVariableSet().getLineNumber(), workflow.getVariableSet().getColNumber(), scorebook.getSystemId(workflow.getVariableSet()));

			// Invalidation comes before the isValidToExecute check below, so that check already
			// sees it.
			workflow.setInvalidate();
		}
		
		if(workflow.isValidToExecute()) {
			
			eaWorkflowExcutor = new EAWorkflowExecutor( workflow, gew.getWHelper(), rule);

			((ThreadProcessor1)scorebook.fetchScore("SC_THREAD_PROCESSOR_KEY")).submit(eaWorkflowExcutor);
		}
	}

}
