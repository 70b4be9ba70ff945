/*
 * Binds the generic workflow worker to existence assertions and adds no behaviour of its own.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.verify.worker.EAWorkflowWorker;

public class EAWorkflowWorkerImpl extends WorkflowWorkerImpl<ExistenceAssertion> implements EAWorkflowWorker {

}
