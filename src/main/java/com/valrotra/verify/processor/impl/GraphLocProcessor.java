/*
 * Passes the extended link and graph, together with each vertex in the graph's vertex set, to the
 * inherited process call. It makes one call per vertex in the set's iteration order, so a graph
 * with no vertices results in no calls.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.GraphLocWorker;

import java.util.Set;

public class GraphLocProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NVerticeConcept>
				extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NVerticeConcept> {
	public GraphLocProcessor(Engine engine, GraphLocWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink linkbase, Graph<NVerticeConcept, NArc> graph) {
		
		// No vertex is filtered here, whatever kind of Vertice it wraps; each one in the set is
		// passed on once.
		Set<NVerticeConcept> setVertexs = graph.vertexSet();
		
		for(NVerticeConcept objVertex : setVertexs){
			super.process(linkbase,graph, objVertex);
		}
		
	}

	@Override
	public int getIteratorPosition() {
		
		return 0;
	}

}
