/*
 * Implements check F13, which hands a value-assertion workflow that reports itself valid to a
 * thread processor taken from the scoreBook.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class implementation of Workflow Object workers to perform action associated with a rule
 * and generates error messages. Class Domain is `Value Assertion`.
 */
public class VAWorkflowObjectObjectWorkerImpl implements VAWorkflowObjectObjectWorker {

    public static final Logger logger = LogManager.getLogger(VAWorkflowObjectObjectWorkerImpl.class);

    /**
     * implementation of the rule F13
     */
    @Override
    public void chkF13Actionable(GlobalEntityWorkflow gew, VariableSetWorkflow<ValueAssertion> workflow, Object param1,
                                 Object param2, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
        VAWorkflowExecutor vaWorkflowExcutor = null;
        // A workflow that is not valid to execute is skipped, and the method then does nothing.
        if (workflow.isValidToExecute()) {
            // The workflow must be a VAWorkflow at runtime for this cast; the executor receives
            // the global WHelper and the rule array.
            vaWorkflowExcutor = new VAWorkflowExecutor((VAWorkflow) workflow, gew.getWHelper(), rules);
            // The processor must already be stored in the scoreBook under this key; a missing
            // entry yields null, and submit then throws NullPointerException.
            ThreadProcessor1 threadProcessor1 =
                    (ThreadProcessor1) scoreBook.fetchScore("SC_THREAD_PROCESSOR_KEY");
            // The processor decides what runs the executor and when; this method does nothing
            // further after submitting.
            threadProcessor1.submit(vaWorkflowExcutor);
        }
    }

}
