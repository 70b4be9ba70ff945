package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.ConceptNameSpaceWorker;

import java.util.List;

/**
 * The Processor class which processes a concept together with the schema namespace of its target namespace
 *
 * @param <R> is a concept Object
 * @param <S> is a namespace object
 * @see ConceptNameSpaceWorker
 */
public class ConceptNameSpaceProcessor <R extends Concept,S extends Namespace> extends AbstractSecProcessor <Concept,Namespace> {

	/**
	 * Starts as an empty namespace, so the first concept always triggers a lookup unless its
	 * target equals this namespace's URI.
	 */
	private Namespace targetNamsespace = new Namespace();
	/**
	 * 
	 * @param engine The object of the Engine class from where it is called
	 * @param worker This is worker object as base worker class
	 */
	public ConceptNameSpaceProcessor(Engine engine, ConceptNameSpaceWorker worker) {
		super(engine, worker);
	}
	

	@Override
	public void validate(Concept concept) {
		String target = concept.getTargetNamespace();
		XBRLApi api = (XBRLApi) getApi();
		// the last matched namespace is kept while it still fits the concept
		if (! target.equals(targetNamsespace.getUri())) {
			// When no namespace matches, the previous namespace is kept and passed to process
			// unchanged.
			List<Namespace> ns = api.getSchemaNamespaces(concept.getGroupIdentifier());
			for (Namespace namespace : ns) {
				if (target.equals(namespace.getUri())) {
					targetNamsespace = namespace;
					break;
				}
			}
		}
		process(concept, targetNamsespace);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
