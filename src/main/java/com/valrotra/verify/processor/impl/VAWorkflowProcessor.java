/*
 * Walks every value-assertion graph the api returns, wraps each graph in a VAWorkflow tied to the
 * given global workflow, and processes the ones the formula label policy allows. It logs how many
 * graphs were seen and how long the walk took.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.impl.workflow.VAWorkflow;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.fprocessor.workflow.WHelper;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.utils.policy.LabelPolicy;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.worker.Worker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class VAWorkflowProcessor<R extends GlobalEntityWorkflow,S extends VariableSetWorkflow<ValueAssertion>>
	extends AbstractSecProcessor<GlobalEntityWorkflow,VariableSetWorkflow<ValueAssertion>>{
	
	private static final Logger logger = LogManager.getLogger(VAWorkflowProcessor.class);	
	
	/**
	 * Counts graphs seen across calls, since validate increments it but never resets it.
	 */
	private int index = 0;
	
	private WHelper helper = null;

	private Engine engine = null;
	
	private List<Future> vaFuture = null;
	
	public VAWorkflowProcessor(Engine engine ,Worker worker) {
		super(engine, worker);
		this.engine = engine;
	}

	@Override
	public void validate(GlobalEntityWorkflow gew) {
		long start =System.currentTimeMillis();
		helper = gew.getWHelper();
		XBRLApi api = (XBRLApi)getApi();

		Iterator<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> itr = api.getValueAssertion();
		FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> vaGraph = null;
		VAWorkflow wf = null; 
		// A fresh list is made on every validate call, so futures from an earlier call are not
		// kept here.
		vaFuture = new ArrayList<>();	
		
		VeeryPolicy vPolicy = getScoreBook().getVeeryPolicy();
		Set<String> vaExecutables = vPolicy.getExecutableFormulaLabels();
		
		while(itr.hasNext()){
			// Incremented before the policy check, so the logged count includes graphs that were
			// skipped.
			index++;
			vaGraph = itr.next();
			wf = new VAWorkflow(vaGraph, gew);
			// Under NONE every graph is processed, under WHITELIST only graphs whose variable-set
			// label is in the executable set, and under BLACKLIST only graphs whose label is not
			// in it. Any other policy value processes nothing.
			if(vPolicy.getFormulaLabelPolicy() == LabelPolicy.NONE)
				process(gew, wf);
			else if(vPolicy.getFormulaLabelPolicy() == LabelPolicy.WHITELIST){
				if(vaExecutables.contains(vaGraph.getVariableSet().getLabel())){
					process(gew, wf);
				}
			}else if(vPolicy.getFormulaLabelPolicy() == LabelPolicy.BLACKLIST){
				if(!vaExecutables.contains(vaGraph.getVariableSet().getLabel()))
						process(gew, wf);
			}
		}
		logger.info("VAWorkflow count......" + index);
		logger.info("ValueAssertionWorkflow_validate ...../" + (System.currentTimeMillis() - start)+ " millisecond");
	}

	@Override
	public int getIteratorPosition() {
		// Returns 0 rather than index.
		return 0;
	}

}
