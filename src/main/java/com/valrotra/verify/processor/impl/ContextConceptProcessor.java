/*
 * For each context it reads the facts reported in that context and collects the distinct concepts
 * they use, keyed by namespace and local name. The first fact for each concept triggers a concept
 * lookup through the API and one process call for that context and concept.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ContextConceptProcessor<R extends Context, S extends Concept>
		extends AbstractSecProcessor<Context, Concept> {

	private static Logger logger = LogManager.getLogger(ContextConceptProcessor.class);

	public ContextConceptProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Context context) {
		XBRLApi api = (XBRLApi) getApi();
		try {
			Iterator<Fact> facts = api.getFactsByContexts(context);
			// Starts with a capacity of 10 and grows as needed. It only serves to drop repeated
			// concepts within this one context.
			Set<QName> concepts = new HashSet<QName>(10);
			Concept concept = null;
			while (facts.hasNext()) {
				Fact fact = facts.next();
				QName qname = new QNameImpl(fact.getLocalNamespace(), fact.getLocalName(), null);
				// add returns false for a QName already seen. For example, facts with concepts A,
				// B and A cause two process calls, one for A and one for B.
				if (concepts.add(qname) == true) {
					concept = api.getConceptByURI(qname.getLocalpart(), qname.getUri());
					process(context, concept);
				}
			}
		} catch (IOException e) {
			// An IOException from the fact lookup ends the whole loop for this context, and it is
			// logged together with its stack trace.
			logger.error(e,e);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
