/*
 * Passes a fact, its concept and its unit to process, together with the API's grammar store as the
 * fourth input. Under the USGAAP specification a fact goes on only when its instance group
 * declares the utr namespace; under any other specification it always goes on.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.grammar.GrammarStore;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Unit;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class FactConceptUnitGrammarProcessor<R extends Fact, S extends Concept, T extends Unit, U extends GrammarStore> extends AbstractQuadProcessor<Fact, Concept, Unit, GrammarStore>{

	public FactConceptUnitGrammarProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Fact fact, Concept concept, Unit dimKey){
		XBRLApi api = (XBRLApi)getApi();
		// Namespaces are looked up by group identifier, so each fact is checked against the
		// declarations of its own instance.
		List<Namespace> listOfNamespace = api.getInstanceNamespaces(fact.getGroupIdentifier());
		if(checkSpecification(Specification.USGAAP)) {
			// Under USGAAP, an instance without this prefix and URI gets no unit grammar check for
			// any of its facts.
			if(!listOfNamespace.contains(new Namespace("utr", "http://www.xbrl.org/2009/utr"))) {
				return;
			}
		}
		process(fact, concept,dimKey, api.getGrammarStore());
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
