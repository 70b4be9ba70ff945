/*
 * Receives one hypercube graph and passes it with each of its edges to process, so workers see
 * every arc alongside the graph it belongs to.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.HyperCubeGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Set;

public class DimensionPreValidationArcProcessor <R extends HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>,s extends NArc<NVerticeConcept>> extends AbstractSecProcessor<HyperCubeGraph<NVerticeConcept,NArc<NVerticeConcept>>, NArc<NVerticeConcept>>{

	public DimensionPreValidationArcProcessor(Engine engine,Worker worker) {
		super(engine,worker);
	}

	@Override
	public void validate(HyperCubeGraph<NVerticeConcept, NArc<NVerticeConcept>> hcGraph) {
		
		// Arcs are visited in edgeSet iteration order, and an empty graph produces no process
		// calls.
		Set <NArc<NVerticeConcept>> arcSet = hcGraph.edgeSet();
		for (NArc<NVerticeConcept> arc : arcSet) {
			process(hcGraph, arc);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
