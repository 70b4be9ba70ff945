/*
 * Binds WorkflowWorker's variable-set type to ValueAssertion and adds no methods.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;

public interface VAWorkflowWorker<VA extends ValueAssertion> extends WorkflowWorker<ValueAssertion>
{
	
}
