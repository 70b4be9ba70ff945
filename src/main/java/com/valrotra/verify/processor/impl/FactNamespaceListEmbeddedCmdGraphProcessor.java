/*
 * Takes the role from the first element of an embedded command and finds the presentation graph
 * with that extended link role. It then passes the fact, namespaces, command and graph on to
 * process. Commands whose role matches no graph are dropped.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractQuadProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;
import java.util.List;

public class FactNamespaceListEmbeddedCmdGraphProcessor<R extends Fact, S extends List<Namespace>, T extends List<String[]>, U extends Graph<NVerticeConcept, NArc<NVerticeConcept>>>
	extends AbstractQuadProcessor<Fact, List<Namespace>, List<String[]>, Graph<NVerticeConcept, NArc<NVerticeConcept>>> {

	public FactNamespaceListEmbeddedCmdGraphProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}
	
	@Override
	public void validate(Fact fact, List<Namespace> namespaceList, List<String[]> embeddedCMD) {
		// The first array holds only the role URI, so embeddedCMD must not be empty.
		String role = embeddedCMD.get(0)[0];
		Graph<NVerticeConcept, NArc<NVerticeConcept>> graph = getGraphByExtenddedLink(role);
		if (graph != null) {
			process(fact, namespaceList, embeddedCMD, graph);
		}
	}
	
	/**
	 * Returns the first graph, in collection order, whose role equals the trimmed role exactly. A
	 * null or empty collection, or no match, gives null.
	 */
	private Graph<NVerticeConcept, NArc<NVerticeConcept>> getGraphByExtenddedLink(String role) {
		
		XBRLApi api = (XBRLApi) getApi();
		Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> presentationGraphList = api.getPresentationGraphs();
		
		if (presentationGraphList != null && !presentationGraphList.isEmpty()) {
			for (Graph<NVerticeConcept, NArc<NVerticeConcept>> graph : presentationGraphList) {
				// Only the command's role is trimmed; the graph's role is compared as it is.
				if (graph.getExtendedLinkRole().equals(role.trim())) {
					return graph;
				}
			}
		}
		return null;
	}
	
	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
