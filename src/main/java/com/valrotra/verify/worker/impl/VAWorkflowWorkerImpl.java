package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.verify.worker.VAWorkflowWorker;

/**
 * Class implementation of Workflow Worker to perform action associated with a rule
 * and generates error messages. Class Domain is `Value Assertion`.
 */
public class VAWorkflowWorkerImpl extends WorkflowWorkerImpl<ValueAssertion>
        implements VAWorkflowWorker<ValueAssertion> {

}
