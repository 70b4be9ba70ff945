package com.valrotra.jCComponents.datastructure;

import org.jgrapht.DirectedGraph;

/**
 * A directed graph that can tell whether it holds a cycle.
 *
 * @param <V> vertex type
 * @param <E> edge type
 */
public interface BaseGraph<V, E> extends DirectedGraph<V, E> {

	/**
	 * @return true when some vertex can be reached again from itself
	 */
	boolean hasCycles();
}
