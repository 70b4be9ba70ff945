package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;

/**
 * The base rule contract for all rules that tests against FORMULA objects such
 * as VALUE ASSERTIONS etc
 */
public interface FormulaWorkflowWorker<W extends AbstractVariableSet> extends Worker {
}
