/*
 * Third step in a chain that already has a concept and a grammar store. It adds the presentation
 * graphs from the XBRL API and passes all three to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;

public class ConceptTupleGrammarPreGraphProcessor<R extends Concept, S extends GrammarStore, T extends Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> 
		extends AbstractTerProcessor<Concept, GrammarStore, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>>> {

	public ConceptTupleGrammarPreGraphProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Concept concept, GrammarStore gStore) {
		XBRLApi api = (XBRLApi)getApi();
		// Looked up again on every call, so each concept and grammar store pair gets the graph
		// collection the API returns at that moment.
		Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graph = api.getPresentationGraphs();
		process(concept, gStore, graph);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
