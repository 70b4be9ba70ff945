/*
 * Iterates every existence-assertion formula graph from the API and wraps each in an EAWorkflow
 * bound to the incoming global workflow. It then processes it according to the policy's formula
 * label setting: all under NONE, only listed labels under WHITELIST, and all but listed labels
 * under BLACKLIST. It logs the graph count and the elapsed time.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.fprocessor.impl.workflow.EAWorkflow;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.fprocessor.workflow.VariableSetWorkflow;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.utils.policy.LabelPolicy;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EAWorkflowProcessor<R extends GlobalEntityWorkflow, S extends VariableSetWorkflow<ExistenceAssertion>> extends AbstractSecProcessor<GlobalEntityWorkflow,VariableSetWorkflow<ExistenceAssertion>> {

	private static final Logger logger=LogManager.getLogger(EAWorkflowProcessor.class);
	/**
	 * Counts graphs seen, including filtered ones. It is never reset, so the logged count
	 * accumulates over repeated validate calls.
	 */
	private int index=0;
	
	public EAWorkflowProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void validate(GlobalEntityWorkflow gew) {
		long start=System.currentTimeMillis();
		XBRLApi api=(XBRLApi) getApi();
		Iterator<FormulaLinkGraph<NVerticeConcept,NArc<NVerticeConcept>>> itr  = api.getExistenceAssertion();
		FormulaLinkGraph<NVerticeConcept,NArc<NVerticeConcept>> eaGraph = null;
		EAWorkflow wf= null;
		// The policy and its label set are read once, before the loop, and apply to every graph in
		// this pass.
		VeeryPolicy vPolicy = getScoreBook().getVeeryPolicy();
		Set<String> eaExecutables = vPolicy.getExecutableFormulaLabels();
		while (itr.hasNext()) {
			index++;
			eaGraph = itr.next();
			// The workflow is built before the policy check, so one is created even for assertions
			// that end up skipped.
			wf=new EAWorkflow(eaGraph,gew);
			// Any other policy value processes nothing. Example: under WHITELIST with labels {a}
			// and graphs labelled a and b, only a is processed; under BLACKLIST the same input
			// processes only b.
			if(vPolicy.getFormulaLabelPolicy()==LabelPolicy.NONE){
				process(gew, wf);
			}else if(vPolicy.getFormulaLabelPolicy()==LabelPolicy.WHITELIST){
				if(eaExecutables.contains(eaGraph.getVariableSet().getLabel())){
					process(gew, wf);
				}
			}else if(vPolicy.getFormulaLabelPolicy()==LabelPolicy.BLACKLIST){
				if(!eaExecutables.contains(eaGraph.getVariableSet().getLabel())){
					process(gew, wf);
				}
			}	
		}
		logger.info("EAWorkflowProcessor count......"+index);
		logger.info("EAWorkflowProcessor_validate ....."+"/"+(System.currentTimeMillis()-start)+" millisecond");
	}

	@Override
	public int getIteratorPosition() {
		// Returns 0, not index.
		return 0;
	}

}
