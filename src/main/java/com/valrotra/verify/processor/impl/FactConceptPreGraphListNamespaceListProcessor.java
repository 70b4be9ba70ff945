/*
 * Turns a three-part check (fact, concept and a collection of concept graphs) into a four-part one
 * by adding the namespaces of the instance the fact belongs to, then hands all four to the
 * inherited process method.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;
import java.util.List;

public class FactConceptPreGraphListNamespaceListProcessor<R extends Fact,S extends Concept,T extends Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>>,U extends Collection<Namespace>>
		extends AbstractQuadProcessor<Fact, Concept, Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>>, Collection<Namespace>> {
	

	public FactConceptPreGraphListNamespaceListProcessor(Engine engine,
			Worker worker) {
		super(engine, worker);
		
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

	
	@Override
	public void validate(Fact fact, Concept concept, Collection<Graph<NVerticeConcept,NArc<NVerticeConcept>>> graph) {
		// The cast assumes the inherited getApi returns an XBRLApi; any other type makes this
		// throw ClassCastException.
		XBRLApi api = (XBRLApi)getApi();
		// The lookup runs on every call, keyed by the fact's group identifier.
		List<Namespace> namespaceList = api.getInstanceNamespaces(fact.getGroupIdentifier());
		process(fact, concept, graph, namespaceList);
	}
	

}
