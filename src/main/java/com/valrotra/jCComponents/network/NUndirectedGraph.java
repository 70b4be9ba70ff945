package com.valrotra.jCComponents.network;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.AsUndirectedGraph;

/**
 * Undirected view backed by a directed network: changes of the network show through.
 */
public class NUndirectedGraph<V extends NVertice, E extends NArc> extends AsUndirectedGraph<V, E> implements
		UndirectedGraph<V, E> {

	private static final long serialVersionUID = 1L;

	public NUndirectedGraph(DirectedGraph<V, E> graph) {
		super(graph);
	}
}
