/*
 * Expands one footnote graph into one processing step per arc. validate hands process the extended
 * link, the whole graph and one edge at a time, in the order of the graph's edge set. Each
 * downstream call therefore sees an arc together with its owning link and graph. The iterator
 * position is fixed at 0.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Set;

public class FootnoteGraphArcProcessor<R extends ExtendedLink, S extends Graph<NVerticeFact,NArc<NVerticeFact>>, T extends NArc<NVerticeFact>> 
						extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeFact,NArc<NVerticeFact>>, NArc<NVerticeFact>>{		
	
	public FootnoteGraphArcProcessor(Engine engine, Worker worker) {
		super(engine,worker);		
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeFact,NArc<NVerticeFact>> graph) {
		Set<NArc<NVerticeFact>> edgeSet = graph.edgeSet();
		for(NArc<NVerticeFact> nArc: edgeSet){
			process(extendedLink, graph, nArc);
		}		
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
