/*
 * Final stage of the formula aspect chain. It forwards the global workflow, the variable set
 * workflow and the aspect property unchanged to process. A new Object is added as the fourth
 * argument on every call, so no two calls share that value. The iterator position is fixed at 0.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.xbrldm.formula.Formula;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.processor.impl.FormulaWorkflowAspectPropertyProcessor.FormulaAspectProperty;
import com.valrotra.verify.worker.Worker;

public class FormulaWorkflowAspectPropertyObjectProcessor<R extends GlobalEntityWorkflow, S extends VariableSetWorkflow<Formula>, T extends FormulaAspectProperty, U>
								extends AbstractQuadProcessor<GlobalEntityWorkflow, VariableSetWorkflow<Formula>, FormulaAspectProperty,Object>{

	public FormulaWorkflowAspectPropertyObjectProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(GlobalEntityWorkflow varSetWorkflow,
			VariableSetWorkflow<Formula> vsw, FormulaAspectProperty fap) {
		
		process(varSetWorkflow, vsw, fap, new Object());
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}	
}
