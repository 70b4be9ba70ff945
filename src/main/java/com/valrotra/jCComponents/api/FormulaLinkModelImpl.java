/*
 * Keeps one subgraph per consistency assertion in a hash map, so lookups depend on the assertion's
 * equals and hashCode, and the getter answers null both for an assertion never set and for one set
 * with a null graph.
 */
package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Consistency assertion subgraphs keyed by the assertion; a later graph for the same assertion
 * replaces the earlier one.
 */
public class FormulaLinkModelImpl implements FormulaLinkModel {

	private final Map<ConsistencyAssertion, Graph<NVerticeConcept, NArc<NVerticeConcept>>> consistencyAssertionGraphs = new HashMap<ConsistencyAssertion, Graph<NVerticeConcept, NArc<NVerticeConcept>>>();

	@Override
	public void setConsistencyAssertionGraph(ConsistencyAssertion consistencyAssertion, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph) {
		consistencyAssertionGraphs.put(consistencyAssertion, graph);
	}

	@Override
	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getConsistencyAssertionGraph(ConsistencyAssertion consistencyAssertion) {
		return consistencyAssertionGraphs.get(consistencyAssertion);
	}

	@Override
	public Set<ConsistencyAssertion> getConsistencyAssertions() {
		// Live key view of the map: it grows as graphs are set later, and removing from it drops
		// the stored graph as well.
		return consistencyAssertionGraphs.keySet();
	}
}
