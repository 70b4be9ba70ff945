package com.valrotra.jCComponents.datastructure;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/**
 * A view of a list that cannot change it: every change throws
 * {@link UnsupportedOperationException}, while changes of the list behind it show through.
 *
 * @param <T> element type
 */
public class ReadOnlyList<T> extends AbstractList<T> implements RandomAccess {

	private final List<T> list;

	public ReadOnlyList(List<T> list) {
		this.list = list;
	}

	@Override
	public T get(int index) {
		return list.get(index);
	}

	@Override
	public int size() {
		return list.size();
	}
}
