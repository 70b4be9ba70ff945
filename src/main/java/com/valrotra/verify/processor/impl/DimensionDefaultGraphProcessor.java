/*
 * Fetches the dimension-default arc graph from the API's hypercube model and hands it to process
 * once. It takes no input of its own and reports position 0.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

public class DimensionDefaultGraphProcessor <R extends Graph<NVerticeConcept,NArc<NVerticeConcept>>> extends AbstractRootProcessor<Graph<NVerticeConcept,NArc<NVerticeConcept>>>{

	public DimensionDefaultGraphProcessor(Engine engine,Worker worker) {
		super(engine,worker);
	}

	@Override
	public void validate() {
		XBRLApi api=(XBRLApi)getApi();
		// The whole dimension-default graph goes to the workers as one unit, not arc by arc.
		Graph<NVerticeConcept,NArc<NVerticeConcept>> chain=api.getHypercubeModel().getDimensionDefaultArcGraph();

		process(chain);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
