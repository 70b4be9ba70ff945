/*
 * Binds the variable-set workflow contract to formulas, adding no members.
 */
package com.valrotra.verify.fprocessor.workflow;

import com.valrotra.jCComponents.xbrldm.formula.Formula;

public interface FormulaeWorkflow extends VariableSetWorkflow<Formula> {
}
