/*
 * Adapts the five-argument processing of the parent to a four-argument validate by supplying a
 * fresh Object as the last argument.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.AbstractPentaProcessor;
import com.valrotra.verify.worker.Worker;

public class VAWorkflowObjectObjectObjectProcessor<R extends GlobalEntityWorkflow,
								S extends VariableSetWorkflow<ValueAssertion>, T, U, V>
	extends AbstractPentaProcessor<GlobalEntityWorkflow,VariableSetWorkflow<ValueAssertion>,Object, Object, Object> {


	public VAWorkflowObjectObjectObjectProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(GlobalEntityWorkflow gew, VariableSetWorkflow<ValueAssertion> wf, Object obj1, Object obj2) {
		// A new Object is made on each call, so no two calls share this argument.
		Object obj3 = new Object();
		super.process(gew, wf, obj1,obj2, obj3);
	}

	@Override
	public int getIteratorPosition() {
		// Always reports position 0, because the class keeps no counter.
		return 0;
	}

	

}
