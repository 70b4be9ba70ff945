package com.valrotra.jCComponents.util.book;

/**
 * One page of a {@link Book}: its number (from 1) and its entities.
 *
 * @param <T> entity type
 */
public class Page<T> {

	private final int pageNumber;
	private final Object[] dataSet;

	public Page(int pageNumber, Object[] dataSet) {
		this.pageNumber = pageNumber;
		this.dataSet = dataSet;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * @return the entities of the page, in store order
	 */
	public Object[] getDataSet() {
		return dataSet;
	}
}
