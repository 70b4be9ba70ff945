package com.valrotra.jCComponents.datastructure;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A view of a set that cannot change it: every change throws {@link UnsupportedOperationException},
 * while changes of the set behind it show through.
 *
 * @param <T> element type
 */
public class ReadOnlySet<T> extends AbstractSet<T> {

	private final Set<T> set;

	public ReadOnlySet(Set<T> set) {
		this.set = set;
	}

	@Override
	public Iterator<T> iterator() {
		final Iterator<T> it = set.iterator();
		return new Iterator<T>() {
			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public T next() {
				return it.next();
			}
		};
	}

	@Override
	public int size() {
		return set.size();
	}

	@Override
	public boolean contains(Object o) {
		return set.contains(o);
	}
}
