/*
 * Passes every edge of a label graph to process with its extended link and graph, advancing index
 * for each edge.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.LabGraphArcsWorker;

import java.util.Set;

public class LabGraphArcsProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept,NArc>,T extends NArc> extends AbstractTerProcessor<ExtendedLink,Graph<NVerticeConcept,NArc>,NArc> {

	/**
	 * Not reset between validate calls, so positions keep counting across graphs: graphs with 3
	 * and then 2 arcs give positions 0 to 2, then 3 to 4.
	 */
	private int index = -1;

	public LabGraphArcsProcessor(Engine engine, LabGraphArcsWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph) {
		Set<NArc> setEdges = graph.edgeSet();
		for(NArc arc : setEdges){
			index++;
			process(extendedLink, graph, arc);
		}
	}

	@Override
	public int getIteratorPosition() {
		return index;
	}


}
