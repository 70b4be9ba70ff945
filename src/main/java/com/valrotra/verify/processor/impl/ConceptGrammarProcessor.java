package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

/**
 * This class is a Processor for validating the given data
 *
 * @param <R> is a Concept on which validation is done
 * @param <S> is a GrammarStore from which the grammar is formulated
 */
public class ConceptGrammarProcessor <R extends Concept, S extends GrammarStore> extends AbstractSecProcessor<Concept,GrammarStore> {

	/**
	 * 
	 * @param engine The object of the Engine class from where it is called
	 * @param worker This is worker object as base worker class
	 */
	public ConceptGrammarProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Concept concept) {
		XBRLApi api = (XBRLApi) getApi();
		// Each concept is paired with the grammar store obtained from the API.
		process(concept, api.getGrammarStore());
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
