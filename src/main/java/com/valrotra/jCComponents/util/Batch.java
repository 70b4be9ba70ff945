package com.valrotra.jCComponents.util;

import java.util.Iterator;

/**
 * One batch of entities read from a store.
 *
 * @param <R> entity type
 */
public class Batch<R> implements Iterator<R> {

	private final Iterator<R> iterator;

	public Batch(Iterator<R> iterator) {
		this.iterator = iterator;
	}

	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}

	@Override
	public R next() {
		return iterator.next();
	}
}
