/*
 * Given an extended link, fetches the graph for its role from the XBRL API and runs process on the
 * link and graph, once per distinct role. Later links whose role has already been seen are
 * skipped, so only the first link for each role reaches the worker.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.CalcExtLBGraphWorker;

import java.util.HashSet;
import java.util.Set;

public class CalcExtLBGraphProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>> 
		extends AbstractSecProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> {

	/**
	 * Roles seen across all validate calls on this instance; it is never cleared, so a second pass
	 * over the same links processes nothing.
	 */
	private Set<String> roles = new HashSet<>();
	
	public CalcExtLBGraphProcessor(Engine engine,CalcExtLBGraphWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink) {
		XBRLApi api = (XBRLApi)this.getApi();
		
		//Some validations expect extendedLink all the same in this context.
		//For example : FT8_ReportArcsInInstance_&_FT9_DimArcsInInstance
		//For FT1_ExtendedLinkPresenceInCalculationLinkbase , the ExtendedLinks are validated in
		//CalcExtLBProcessor.
		if(roles.add(extendedLink.getRole())){
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = api.getCalculationLBGraph(extendedLink.getRole());
			process(extendedLink,graph);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
