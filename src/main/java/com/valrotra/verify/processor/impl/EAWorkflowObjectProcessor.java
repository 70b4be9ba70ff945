/*
 * Forwards a global entity workflow and an existence-assertion workflow to process, with a newly
 * created Object as the third argument, so the next level runs once per workflow pair.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.impl.workflow.EAWorkflow;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

public class EAWorkflowObjectProcessor<R extends GlobalEntityWorkflow, S extends EAWorkflow ,T> extends AbstractTerProcessor<GlobalEntityWorkflow, EAWorkflow, Object> {

	public EAWorkflowObjectProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(GlobalEntityWorkflow gew, EAWorkflow wf) {
		// A new Object is created on each call, and nothing is read from it here.
		Object object=new Object();
		process(gew,wf,object);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
