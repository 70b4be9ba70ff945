/*
 * Passes each vertex of a definition graph, together with its extended link and the graph, to
 * process. Unlike the arc processor it keeps no counter and always reports position 0.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Set;

public class DefGraphLocProcessor<R extends ExtendedLink,S extends Graph<NVerticeConcept,NArc>,T extends NVerticeConcept> extends AbstractTerProcessor<ExtendedLink,Graph<NVerticeConcept,NArc>, NVerticeConcept> {

	public DefGraphLocProcessor(Engine engine,Worker worker) {
		super(engine,worker);
	}

	@Override
	public void validate(ExtendedLink t, Graph<NVerticeConcept,NArc> s) {
		// An empty vertex set means process is never called for this link.
		Set<NVerticeConcept> vertices=s.vertexSet();
		for (NVerticeConcept nVerticeConcept : vertices) {
			process(t, s, nVerticeConcept);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
