/*
 * Runs process on each edge of the given graph, together with its extended link and the graph, and
 * sets index to the edge's zero-based position before each call.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.CalcGraphArcsWorker;

import java.util.Set;

public class CalcGraphArcsProcessor<R extends ExtendedLink, S extends Graph<NVerticeConcept, NArc>, T extends NArc>
		extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept, NArc>, NArc> {

	/**
	 * Position of the current edge in edgeSet's iteration order; it stays -1 after a graph with no
	 * edges.
	 */
	private int index = -1;
	
	public CalcGraphArcsProcessor(Engine engine, CalcGraphArcsWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph) {
		Set<NArc> setEdges = graph.edgeSet();
		index = -1;
		for(NArc arc : setEdges){
			index ++;
			// The flag is written when index reaches edge count minus one. Index is reset at
			// the start of each call.
			if((setEdges.size() - 1) == index)
				getScoreBook().updateScore("chkFT6_ArcRole_Flag"+extendedLink.getId(), true,this.getWorker());					
			
			// For the last edge the flag is written before this call: with three edges it is set
			// at index 2, just ahead of the third process call.
			process(extendedLink,graph,arc);
		}
	}

	@Override
	public int getIteratorPosition() {
		return index;
	}
}
