/*
 * Expands one footnote graph into one processing step per vertex. validate hands process the
 * extended link, the graph and one vertex fact at a time, in the order of the graph's vertex set.
 * Each downstream call therefore keeps its owning link and graph. The iterator position is fixed
 * at 0.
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

public class FootnoteGraphVerticesProcessor<R extends ExtendedLink, S extends Graph<NVerticeFact,NArc<NVerticeFact>>, T extends NVerticeFact> 
						extends AbstractTerProcessor<ExtendedLink, Graph<NVerticeFact,NArc<NVerticeFact>>, NVerticeFact>{

	public FootnoteGraphVerticesProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(ExtendedLink extendedLink, Graph<NVerticeFact, NArc<NVerticeFact>> graph) {
		Set<NVerticeFact> verticeSet = graph.vertexSet();
		for(NVerticeFact nVerticeFact: verticeSet){
			process(extendedLink, graph ,nVerticeFact);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}	

}
