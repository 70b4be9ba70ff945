package com.valrotra.jCComponents.datastructure;

import org.jgrapht.alg.CycleDetector;
import org.jgrapht.graph.DefaultDirectedGraph;

/**
 * {@link BaseGraph} on a jgrapht directed graph: self loops allowed, at most one edge from one
 * vertex to another.
 *
 * @param <V> vertex type
 * @param <E> edge type
 */
public class GeneralGraph<V, E> extends DefaultDirectedGraph<V, E> implements BaseGraph<V, E> {

	private static final long serialVersionUID = -3407621853478906122L;

	/**
	 * @param edgeClass class of the edges
	 */
	public GeneralGraph(Class<? extends E> edgeClass) {
		super(edgeClass);
	}

	@Override
	public boolean hasCycles() {
		return new CycleDetector<V, E>(this).detectCycles();
	}
}
