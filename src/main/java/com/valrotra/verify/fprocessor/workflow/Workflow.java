package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.verify.utils.UnResolvedCustFunDependency;
import com.valrotra.verify.utils.UnResolvedVariableDepenency;
import com.valrotra.verify.utils.XFFInvalidFunctionUse;

/**
 * Single interface to guide implemented workflow classes.
 *
 *
 */
public interface Workflow extends WorkflowReader {

    /**
     * Completes the workflow. Fails when variable or custom function dependencies stay unresolved,
     * or a function is used where it is not allowed.
     */
    public void finalizeWorkflow() throws UnResolvedVariableDepenency, UnResolvedCustFunDependency, XFFInvalidFunctionUse;

    /**
     * This method invalidates a workflow and prepares it for cease. if not
     * appropriately called, the workflow is always assumed valid unless
     * otherwise.
     */
    public void setInvalidate();

}
