package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xbrldm.formula.Formula;

/**
 * a Formula type VariableSet workflow
 * 
 *
 */
public interface FormulaWorkflow extends VariableSetWorkflow<Formula> {
}
