/*
 * Fetches the generic linkbase graph for an extended link's role and passes the link together with
 * that graph to the inherited process call. The roles field remembers every role this instance has
 * seen, so only the first extended link of each role reaches process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashSet;
import java.util.Set;

public class GenExtLBGraphProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc<NVerticeConcept>>> extends AbstractSecProcessor<ExtendedLink, Graph<NVerticeConcept, NArc<NVerticeConcept>>>{

	/**
	 * This set lives as long as the processor and grows with each distinct role. Set.add returns
	 * false for a repeat, which is what skips later links with the same role, and a null role is
	 * recorded once like any other value.
	 */
	private Set<String> roles = new HashSet<String>();
	
	public GenExtLBGraphProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink) {
		// The graph of each role is processed only once
		if(roles.add(extendedLink.getRole())){
			XBRLApi api = (XBRLApi)getApi();
			Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = api.getGenericLBGraph(extendedLink.getRole());
			process(extendedLink, graph);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
