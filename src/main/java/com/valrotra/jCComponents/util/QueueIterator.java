package com.valrotra.jCComponents.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over a queue of iterators one after the other, as one iterator.
 *
 * @param <T> element type
 */
public class QueueIterator<T> implements Iterator<T> {

	private final Iterator<? extends Iterator<T>> queue;
	private Iterator<T> current;

	public QueueIterator(Iterator<? extends Iterator<T>> queue) {
		this.queue = queue;
	}

	@Override
	public boolean hasNext() {
		while ((current == null || !current.hasNext()) && queue.hasNext())
			current = queue.next();
		return current != null && current.hasNext();
	}

	@Override
	public T next() {
		if (!hasNext())
			throw new NoSuchElementException();
		return current.next();
	}
}
