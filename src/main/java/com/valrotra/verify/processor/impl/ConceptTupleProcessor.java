/*
 * Root step that iterates over the API's tuple concepts and hands each one to process in the order
 * the iterator yields them.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class ConceptTupleProcessor<R extends Concept> extends AbstractRootProcessor<Concept> {

	public ConceptTupleProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		XBRLApi api = (XBRLApi)getApi();
		
		Iterator<Concept> itr = api.getConceptTuples();
		// An empty iterator means process is never called.
		while (itr.hasNext()) {
			process(itr.next());
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
