/*
 * Passes the extended link and graph, together with each arc in the graph's edge set, to the
 * inherited process call. It makes one call per arc in the set's iteration order, so an empty
 * graph results in no calls.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.GraphArcsWorker;

import java.util.Set;

public class GraphArcsProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NArc>
					extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc> {
	public GraphArcsProcessor(Engine engine, GraphArcsWorker worker) {
		
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink linkbase, Graph<NVerticeConcept, NArc> graph) {
	
         // Because the edges come as a set, each distinct arc is passed on once.
         Set<NArc> setEdges = graph.edgeSet();

		 for (NArc arc : setEdges){
			 super.process(linkbase, graph, arc);
		 }
	}
	@Override
	public int getIteratorPosition() {
		
		return 0;
	}

}
