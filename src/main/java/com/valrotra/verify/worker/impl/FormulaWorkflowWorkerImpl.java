package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.verify.worker.FormulaWorkflowWorker;

/**
 * A subclass of <code>WorkflowWorkerImpl</code> that implements the
 * interface <code>FormulaWorkflowWorker</code>.
 */
public class FormulaWorkflowWorkerImpl extends WorkflowWorkerImpl<Formula> implements FormulaWorkflowWorker<Formula>  {
	/**
	 * Does nothing at present
	 */
	public FormulaWorkflowWorkerImpl() {
		
	}
}
