/*
 * Narrows the variable-set workflow to existence assertions, adding one check on variable
 * references.
 */
package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;

public interface ExistanceAssertionWorkflow extends VariableSetWorkflow<ExistenceAssertion> {
    
    public boolean checkVariableReference();

}
