/*
 * Pairs each concept it receives with the presentation graphs that the XBRL API exposes, and hands
 * both to process. The concept comes from whichever step calls validate, and the graph collection
 * is looked up here.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;

public class ConceptPreLBProcessor<R extends Concept, S extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> extends AbstractSecProcessor<Concept, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> {

	public ConceptPreLBProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Concept concept) {
		
		XBRLApi api = (XBRLApi)getApi();
		
		// The graphs are fetched from the API again on every call and not kept in a field, so each
		// concept is paired with whatever collection the API returns at that moment.
		Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphList = api.getPresentationGraphs();
		
		process(concept, graphList);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
