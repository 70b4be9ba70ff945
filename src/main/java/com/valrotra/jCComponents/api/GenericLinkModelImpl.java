/*
 * Sorts each filed subgraph into one of four insertion-ordered sets by the runtime type of the
 * graph and, for formula-link graphs, by the type of the object at its variable-set vertex. The
 * three lists only grow, each setter appending one role's items to what earlier roles gave. The
 * getters hand out the live collections, so a caller sees later filings and its own changes reach
 * the model.
 */
package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.GenericLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.TableLinkGraph;
import com.valrotra.jCComponents.xbrldm.assertion.ExistenceAssertion;
import com.valrotra.jCComponents.xbrldm.assertion.ValueAssertion;
import com.valrotra.jCComponents.xbrldm.formula.Formula;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Generic link model filled by XBRLApiImpl from the generic linkbases, one role at a time. The
 * graph sets keep the order in which the subgraphs were filed.
 */
public class GenericLinkModelImpl implements GenericLinkModel {

	private final Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> valueAssertions = new LinkedHashSet<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>>();

	private final Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> existenceAssertions = new LinkedHashSet<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>>();

	private final Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> formulae = new LinkedHashSet<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>>();

	private final Set<TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> tables = new LinkedHashSet<TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>>();

	private final List<NVerticeConcept> parameterList = new ArrayList<NVerticeConcept>();

	private final List<NArc<NVerticeConcept>> customFunctionList = new ArrayList<NArc<NVerticeConcept>>();

	private final List<NArc<NVerticeConcept>> equalityDefinitionList = new ArrayList<NArc<NVerticeConcept>>();

	@Override
	public void populateModel(GenericLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> subGraph) {
		// Tables are tested first, so a graph that is both a table-link and a formula-link graph
		// lands only among the tables; a null subgraph fails both tests and is dropped.
		if (subGraph instanceof TableLinkGraph) {
			tables.add((TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>) subGraph);
		} else if (subGraph instanceof FormulaLinkGraph) {
			FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> graph = (FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>) subGraph;
			// The variable set's kind decides the bucket, checked in this order; a variable set of
			// any other kind leaves the graph unfiled, with no error.
			Object variableSet = graph.getVariableSetVertice().getVertice();
			if (variableSet instanceof ValueAssertion) {
				// The sets drop a graph equal to one already held, so filing the same subgraph
				// twice keeps one entry at its first position.
				valueAssertions.add(graph);
			} else if (variableSet instanceof ExistenceAssertion) {
				existenceAssertions.add(graph);
			} else if (variableSet instanceof Formula) {
				formulae.add(graph);
			}
		}
	}

	@Override
	public Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getValueAssertionModelGraph() {
		return valueAssertions;
	}

	@Override
	public Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getExistenceAssertionModelGraph() {
		return existenceAssertions;
	}

	@Override
	public Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getFormulaModelGraph() {
		return formulae;
	}

	@Override
	public Set<TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getTableModelGraph() {
		return tables;
	}

	@Override
	public void setParameterList(List<NVerticeConcept> parameterList) {
		// Appends rather than replaces, so calls for several roles accumulate in call order and
		// duplicates are kept; a null list throws NullPointerException from addAll.
		this.parameterList.addAll(parameterList);
	}

	@Override
	public List<NVerticeConcept> getParameterList() {
		return parameterList;
	}

	@Override
	public void setCustomFunctionList(List<NArc<NVerticeConcept>> customFunctionList) {
		this.customFunctionList.addAll(customFunctionList);
	}

	@Override
	public List<NArc<NVerticeConcept>> getCustomFunctionList() {
		return customFunctionList;
	}

	@Override
	public void setEqualityDefinitionList(List<NArc<NVerticeConcept>> equalityDefinitionList) {
		this.equalityDefinitionList.addAll(equalityDefinitionList);
	}

	@Override
	public List<NArc<NVerticeConcept>> getEqualityDefinitionList() {
		return equalityDefinitionList;
	}
}
