/*
 * Builds the subgraph of one variable set: it copies the source network's extended link role, adds
 * the variable set vertex, and merges the source's subgraph from that vertex. Adding the vertex
 * first keeps it in the graph even when no arc leaves it.
 */
package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;

/**
 * Holds the variable set vertex and everything its arcs reach in the network it is taken from.
 */
public class FormulaLinkNGraph<V extends NVertice, E extends NArc<V>> extends NGraph<V, E> implements
		FormulaLinkGraph<V, E> {

	private static final long serialVersionUID = 1L;

	private final V variableSetVertice;

	public FormulaLinkNGraph(Class edgeClass, V variableSetVertice, Graph<V, E> fromGraph) {
		super(edgeClass);
		this.variableSetVertice = variableSetVertice;
		setExtendedLinkRole(fromGraph.getExtendedLinkRole());
		addVertex(variableSetVertice);
		merge(fromGraph.getSubGraph(variableSetVertice));
	}

	@Override
	public AbstractVariableSet getVariableSet() {
		// The cast throws when the wrapped vertex is not a variable set.
		return (AbstractVariableSet) variableSetVertice.getVertice();
	}

	@Override
	public V getVariableSetVertice() {
		return variableSetVertice;
	}
}
