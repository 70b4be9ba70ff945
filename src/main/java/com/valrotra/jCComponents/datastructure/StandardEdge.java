package com.valrotra.jCComponents.datastructure;

/**
 * An edge from one vertex to another.
 *
 * @param <T> vertex type
 */
public class StandardEdge<T> {

	private final T source;
	private final T target;

	public StandardEdge(T source, T target) {
		this.source = source;
		this.target = target;
	}

	public T getTarget() {
		return target;
	}

	@Override
	public String toString() {
		return source + " -> " + target;
	}
}
