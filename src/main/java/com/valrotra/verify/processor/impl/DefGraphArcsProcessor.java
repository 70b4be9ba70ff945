/*
 * Walks every edge of a definition graph and hands the extended link, the graph and that edge to
 * process one at a time, counting edges as it goes.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.DefGraphArcsWorker;

import java.util.Set;

public class DefGraphArcsProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept,NArc>,T extends NArc> extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeConcept,NArc>,NArc> {
	/**
	 * Starts at -1 and is incremented before process, so the position is 0 while the first edge is
	 * handled; it keeps growing across graphs.
	 */
	private int index=-1;
	public DefGraphArcsProcessor(Engine engine,DefGraphArcsWorker worker) {
		super(engine,worker);
	}

	@Override
	public void validate(ExtendedLink t, Graph<NVerticeConcept,NArc> s) {
		Set<NArc> setEdges=s.edgeSet();
		for (NArc arc : setEdges){
			index++;
			process(t, s, arc);
		}

	}

	@Override
	public int getIteratorPosition() {
		return index;
	}
	
}
