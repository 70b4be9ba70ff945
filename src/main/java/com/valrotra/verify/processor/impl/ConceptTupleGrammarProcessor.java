/*
 * Pairs each concept with the grammar store that the XBRL API returns and passes the pair to
 * process. The store is fetched again for every concept.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class ConceptTupleGrammarProcessor<R extends Concept, S extends GrammarStore> extends AbstractSecProcessor<Concept, GrammarStore>{

	private GrammarStore grammarStore = null;

	public ConceptTupleGrammarProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Concept concept) {
		XBRLApi api = (XBRLApi)getApi();
		// The field is overwritten on each call, so it only holds the store used for the latest
		// concept.
		this.grammarStore = api.getGrammarStore();
		process(concept, this.grammarStore);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
	
}
