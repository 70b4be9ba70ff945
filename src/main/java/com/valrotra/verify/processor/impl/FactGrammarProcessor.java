/*
 * Passes each top-level fact, meaning one with no parent tuple, to process with the API's grammar
 * store; facts inside tuples are skipped.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class FactGrammarProcessor<R extends Fact, S extends GrammarStore> extends AbstractSecProcessor<Fact, GrammarStore>{

	public FactGrammarProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	public void validate(Fact fact){
		XBRLApi api = (XBRLApi)getApi();
		// The API is fetched before this test, so it is fetched even for skipped facts.
		if(fact.getParentTuple()==null){
			process(fact, api.getGrammarStore());
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
