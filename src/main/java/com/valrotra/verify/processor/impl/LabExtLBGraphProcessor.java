/*
 * Builds the label linkbase graph for an extended link's role and hands the link and graph to
 * process, doing so only for the first link seen with each role.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.LabExtLBGraphWorker;

import java.util.HashSet;
import java.util.Set;

public class LabExtLBGraphProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept,NArc<NVerticeConcept>>> extends AbstractSecProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>> {
	/**
	 * Roles already graphed; it lives as long as this processor, so a later link with the same
	 * role is skipped during that lifetime.
	 */
	private Set<String> roles = new HashSet<>();
	public LabExtLBGraphProcessor(Engine engine, LabExtLBGraphWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink) {
		// Set.add returns false for a role already present: two links that both have role R yield
		// one graph lookup and one process call. A null role is also recorded once.
		if(roles.add(extendedLink.getRole())) {
			XBRLApi api = (XBRLApi) getApi();
			Graph<NVerticeConcept,NArc<NVerticeConcept>> graph = api.getLabelLBGraph(extendedLink.getRole());
			process(extendedLink, graph);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
