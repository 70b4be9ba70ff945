/*
 * Hands a value-assertion variable set to the shared thread processor for evaluation, but only
 * when the workflow still reports itself valid to execute.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.impl.workflow.VAWorkflow;
import com.valrotra.verify.fprocessor.impl.workflow.VAWorkflowExecutor;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.ThreadProcessor1;
import com.valrotra.verify.worker.VAWorkflowObjectObjectWorker;

import org.apache.log4j.Logger;

public class VAWorkflowObjectObjectWorkerImpl implements VAWorkflowObjectObjectWorker{
	
    public static final Logger logger = Logger.getLogger(VAWorkflowObjectObjectWorkerImpl.class);
    
	@Override
        public void chkF13Actionable(final GlobalEntityWorkflow gew, final VariableSetWorkflow<ValueAssertion> workflow, final Object object1, final Object object2, final Rule[] rules, final ScoreBook scoreBook, final ErrorHamper errorHamper) {
            //execute assertion
            VAWorkflowExecutor vaWorkflowExcutor = null;
		
            // Workflows that are not valid to execute are skipped silently: nothing is submitted
            // and no error is lodged.
            if (workflow.isValidToExecute()) {
                // The cast requires the workflow to be a VAWorkflow at runtime; unlike the table
                // worker, the whole rules array is passed on, and the executor itself is the
                // submitted task.
                vaWorkflowExcutor = new VAWorkflowExecutor((VAWorkflow) workflow, gew.getWHelper(), rules);
                final long breakdownTime = System.currentTimeMillis();
                ((ThreadProcessor1) scoreBook.fetchScore("SC_THREAD_PROCESSOR_KEY")).submit(vaWorkflowExcutor);
            }
	}
}
