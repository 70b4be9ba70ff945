/*
 * Pairs each concept with one fixed set of standard concept names. The set is loaded in the
 * constructor from the API for the EFM standard namespace, and every validate call passes that
 * same set to process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.utils.efm.EfmStandard;
import com.valrotra.verify.worker.Worker;

import java.util.HashSet;
import java.util.Set;

public class ConceptStandardNameProcessor<R extends Concept, S extends Set<String>> extends AbstractSecProcessor<Concept, Set<String>>{

	/**
	 * Filled once at construction and shared by every later validate call on this instance.
	 */
	Set<String> stConcept = new HashSet<String>();
	public ConceptStandardNameProcessor(Engine engine, Worker worker) {
		super(engine, worker);
		
		// Needs getApi to work inside the constructor, right after super has run, because the set
		// is loaded here and not on first use.
		XBRLApi api = (XBRLApi)getApi();
		this.stConcept.addAll(api.getStandardConcepts(EfmStandard.getInstance().getStandardNamespace()));
	}

	@Override
	public void validate(Concept concept) {
		process(concept, stConcept);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
