/*
 * Resolves the schema concept for each fact and passes the fact and concept on to process.
 * Concepts are cached by the fact's namespace and local name, so repeated names skip the API
 * lookup.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.FactConceptWorker;

import java.util.HashMap;

public class FactConceptProcessor<R extends Fact, S extends Concept> extends AbstractSecProcessor<Fact, Concept> {

	/**
	 * Lives as long as the processor and is never cleared. Keys are built from namespace and local
	 * name with a null third argument.
	 */
	private HashMap<QName, Concept> conceptMap = new HashMap<QName, Concept>();

	public FactConceptProcessor(Engine engine, FactConceptWorker worker) {
		super(engine, worker);

	}

	@Override
	public void validate(final Fact fact) {
		QName q = new QNameImpl(fact.getLocalNamespace(),fact.getLocalName(), null);
		Concept c = conceptMap.get(q);
		if (c == null) {
			XBRLApi api = (XBRLApi) getApi();
			c = api.getConcept(fact);

			// A fact with no concept never reaches process, and nothing is cached for it, so the
			// API is asked again for each such fact.
			if(c == null) {
				return;
			}
			conceptMap.put(q, c);
		}

		process(fact, c);

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
