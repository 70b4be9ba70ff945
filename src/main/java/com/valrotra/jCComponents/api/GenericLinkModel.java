package com.valrotra.jCComponents.api;

import com.valrotra.jCComponents.network.FormulaLinkGraph;
import com.valrotra.jCComponents.network.GenericLinkGraph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.network.TableLinkGraph;

import java.util.List;
import java.util.Set;

/**
 * The generic-link network of a DTS sorted by what each subgraph starts from (value assertion,
 * existence assertion, formula or table), with the global parameters, the custom function
 * implementation arcs and the equality definition arcs.
 */
public interface GenericLinkModel {

	/**
	 * Files the subgraph of one variable set or table under its kind; null is ignored.
	 */
	public void populateModel(GenericLinkGraph<NVerticeConcept, NArc<NVerticeConcept>> subGraph);

	public Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getValueAssertionModelGraph();

	public Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getExistenceAssertionModelGraph();

	public Set<FormulaLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getFormulaModelGraph();

	public Set<TableLinkGraph<NVerticeConcept, NArc<NVerticeConcept>>> getTableModelGraph();

	/**
	 * Adds the parameters of one extended-link role to those already held.
	 */
	public void setParameterList(List<NVerticeConcept> parameterList);

	public List<NVerticeConcept> getParameterList();

	/**
	 * Adds the function-implementation arcs of one extended-link role to those already held.
	 */
	public void setCustomFunctionList(List<NArc<NVerticeConcept>> customFunctionList);

	public List<NArc<NVerticeConcept>> getCustomFunctionList();

	/**
	 * Adds the equality-definition arcs of one extended-link role to those already held.
	 */
	public void setEqualityDefinitionList(List<NArc<NVerticeConcept>> equalityDefinitionList);

	public List<NArc<NVerticeConcept>> getEqualityDefinitionList();
}
