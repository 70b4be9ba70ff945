package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.assertion.ConsistencyAssertion;

import java.util.Set;

/**
 * The subgraph of each consistency assertion: the assertion, its formula with all the formula
 * reaches, and the assertion's parameter arcs.
 */
public interface FormulaLinkModel {

	public void setConsistencyAssertionGraph(ConsistencyAssertion consistencyAssertion, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph);

	/**
	 * @return the subgraph of the assertion, or null when none was set
	 */
	public Graph<NVerticeConcept, NArc<NVerticeConcept>> getConsistencyAssertionGraph(ConsistencyAssertion consistencyAssertion);

	/**
	 * @return the assertions that have a subgraph
	 */
	public Set<ConsistencyAssertion> getConsistencyAssertions();
}
