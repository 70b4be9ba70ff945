/*
 * Adapts the three-argument processing of the parent to a two-argument validate by supplying a
 * fresh Object as the third argument.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

public class VAWorkflowObjectProcessor<R extends GlobalEntityWorkflow,
                                        S extends VariableSetWorkflow<ValueAssertion>,T>
	extends AbstractTerProcessor<GlobalEntityWorkflow,VariableSetWorkflow<ValueAssertion>, Object> {

	public VAWorkflowObjectProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}
	@Override
	public void validate(GlobalEntityWorkflow gew,VariableSetWorkflow<ValueAssertion>  workflow) {
		// A new Object is made on each call, so no two calls share this argument.
		Object object = new Object();
		super.process(gew, workflow, object);
	}

	@Override
	public int getIteratorPosition() {
		// Always reports position 0, because the class keeps no counter.
		return 0;
	}

}
