/*
 * Passes its four inputs to process with a fresh Object as the fifth. The five-input workers
 * therefore run for every fact, namespace list, embedded command and graph they receive, with no
 * filter or check here.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractPentaProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class FactNamespaceListEmbeddedCmdGraphIteratorCheckProcessor<R extends Fact, S extends List<Namespace>, T extends List<String[]>, U extends Graph<NVerticeConcept, NArc<NVerticeConcept>>,V> 
	extends AbstractPentaProcessor<Fact, List<Namespace>, List<String[]>, Graph<NVerticeConcept, NArc<NVerticeConcept>>, Object> {

	public FactNamespaceListEmbeddedCmdGraphIteratorCheckProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Fact fact, List<Namespace> namespaceList, List<String[]> embeddedCMD, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		// The Object carries no data; it only fills the fifth slot that the five-input processor
		// requires.
		Object object = new Object();
		process(fact, namespaceList, embeddedCMD, graph, object);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
