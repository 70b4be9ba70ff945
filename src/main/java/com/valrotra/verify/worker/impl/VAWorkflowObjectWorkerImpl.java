package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.verify.worker.VAWorkflowObjectWorker;

/**
 * Class implementation of Workflow Object workers to perform action associated with a rule
 * and generates error messages. Class Domain is `Value Assertion`.
 */
public class VAWorkflowObjectWorkerImpl extends WorkflowObjectWorkerImpl<ValueAssertion>
        implements VAWorkflowObjectWorker {

}
