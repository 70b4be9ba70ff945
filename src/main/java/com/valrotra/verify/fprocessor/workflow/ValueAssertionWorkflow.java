/*
 * Binds the variable-set workflow contract to value assertions, adding no members.
 */
package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;

public interface ValueAssertionWorkflow extends VariableSetWorkflow<ValueAssertion> {
}
