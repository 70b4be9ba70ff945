package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.GenericLinkModel;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xprocessor.Connection;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.impl.result.CASummary;
import com.valrotra.verify.fprocessor.impl.workflow.GlobalEntityWorkflowI;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.processor.SubProcessorListener;
import com.valrotra.verify.utils.ThreadProcessor1;
import com.valrotra.verify.worker.Worker;

import java.util.List;

/**
 * Builds the global entity workflow from the generic link model's parameters, custom functions and
 * equality definitions. It runs the sub processors on it with a shared thread processor.
 */
public class GlobalEntityProcessor<R extends GlobalEntityWorkflow> extends AbstractRootProcessor<GlobalEntityWorkflow> implements
		SubProcessorListener {

	private Engine engine = null;

	private GlobalEntityWorkflow gew = null;
	
	public static final String SC_THREAD_PROCESSOR_KEY = "SC_THREAD_PROCESSOR_KEY";
	
	private ThreadProcessor1 tp = null;

	public GlobalEntityProcessor(Engine engine, Worker worker){
		super(engine, worker);
		this.engine = engine;
	}

	@Override
	public void validate() {
		
		// beforeAllSubProcessorCalls reads gew, so that hook must not fire before gew is assigned
		// below.
		this.registerSubProcessorListener(this);
	
		XBRLApi api = (XBRLApi) super.getApi();
		
		GenericLinkModel genericLinkModel = api.getGenericLinkModel();

		// Each loaded instance's assertions run against that instance alone, one pass each; with
		// no instance (a taxonomy) there is one pass.
		Connection connection = api.getXProcessorConnection();
		List<String> instances = connection.getInstanceURIs();
		for (int i = 0; i < Math.max(1, instances.size()); i++) {
			if (!instances.isEmpty()) {
				connection.setInstanceURI(instances.get(i));
			}

			gew = new GlobalEntityWorkflowI(engine, genericLinkModel.getParameterList(),genericLinkModel.getCustomFunctionList(), genericLinkModel.getEqualityDefinitionList());

			// The thread processor is published on the score book so that sub processors can use it
			tp = new ThreadProcessor1(engine.getScoreBook().getVeeryPolicy());

			// Must happen before process(gew), so that tp can be found under this key while the sub
			// processors run.
			super.getScoreBook().updateScore(SC_THREAD_PROCESSOR_KEY, tp);

			super.process(gew);

			// Runs only after process(gew) returns, so sub processors must not hand work to tp after
			// that point; the next instance is set only once this one's work is done.
			tp.completeNShutdown();
			// The consistency assertions' results are complete only once every formula has run.
			CASummary.publishAll(getScoreBook(), getErrorHamper());
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

	@Override
	public boolean beforeAllSubProcessorCalls() {
		// gew is non-null here only because validate assigns it before calling process.
		return gew.isValid();
	}
	
	@Override
	public void afterAllSubProcessorCalls() {
	}

}
