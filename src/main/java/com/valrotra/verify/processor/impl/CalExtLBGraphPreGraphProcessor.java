/*
 * For each arc given with its extended link and graph, runs the worker's rules only when both the
 * arc's source and target concepts are reported in the instance, and passes the presentation
 * graphs as a fourth value. Other arcs are skipped with no process call, so no child processor
 * sees them.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.CalExtLBGraphPreGraphWorker;

import java.util.Collection;

public class CalExtLBGraphPreGraphProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>, 
											T extends NArc<NVerticeConcept> , U extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>>
extends AbstractQuadProcessor<ExtendedLink, Graph<NVerticeConcept,NArc<NVerticeConcept>>, NArc<NVerticeConcept>, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> {

	/**
	 * Fetched from the API on the first validate call and reused afterwards; because the check is
	 * on null, a null result is fetched again on the next call.
	 */
	private Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraph = null;

	public CalExtLBGraphPreGraphProcessor(Engine engine,
			CalExtLBGraphPreGraphWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> nArc) {
		XBRLApi api = (XBRLApi) this.getApi();
		preGraph = preGraph == null ? api.getPresentationGraphs() : preGraph;
		/********************************************************************************
		* FT8_ReportArcsInInstance_&_FT9_DimArcsInInstance::calculation of taxonomy Equation
		* The taxonomy equation contains elements only reported in the instance
		********************************************************************************/
		if(api.isReportedInInstance(nArc.getSource().getConcept()) &&
			api.isReportedInInstance(nArc.getTarget().getConcept()))
			process(extendedLink,graph,nArc,preGraph);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
