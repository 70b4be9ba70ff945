/*
 * For a fact and a grammar store, walks every tuple the API returns and calls process once per
 * tuple. It skips the tuples when the score book marks the fact's local name as having global
 * tuple scope.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractTerProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class FactGrammarTupleProcessor<R extends Fact, S extends GrammarStore, T extends Fact> extends
		AbstractTerProcessor<Fact, GrammarStore, Fact> {

	public FactGrammarTupleProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	public void validate(Fact fact, GrammarStore grammarstore) {
		XBRLApi api = (XBRLApi) getApi();
		Iterator<Fact> tuples = api.getTuples();

		while (tuples.hasNext()) {
			Fact tuplefact = tuples.next();
			// The test depends only on the fact, not on the tuple, so it gives the same answer on
			// every pass: either all tuples are processed or none are.
			if (!getScoreBook().isGlobalScopeOfTuplesFact(fact.getLocalName())) {
				process(fact, grammarstore, tuplefact);
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
