/*
 * Joins the entities of several stores into one paged sequence. The constructor asks each store
 * for its count once. getNextPage turns a page's range into per-store batch reads, and hasNext
 * loads pages by itself while the trigger is on. Each instance keeps its own page, data and read
 * index, so a clone pages on its own while sharing stores and counts.
 */
package com.valrotra.jCComponents.util.book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import com.valrotra.jCComponents.util.BatchExtractor;

/**
 * {@link Book} over the entities of one type in a list of stores, taken store after store. Page n
 * holds the entities pageSize*(n-1) to pageSize*n-1 of that sequence; a page may span two stores.
 *
 * @param <T> entity type
 */
public class BookImpl<T> implements Book<T> {

	private final int pageSize;
	private final List<? extends BatchExtractor> stores;
	private final String type;
	private final Object[] args;
	private final int[] totals;
	private final int total;

	private boolean autoPageTrigger = true;
	private int currentPage;
	private Object[] data = new Object[0];
	private int index;

	public BookImpl(int pageSize, List<? extends BatchExtractor> stores, String type, Object[] args) {
		this.pageSize = pageSize;
		this.stores = stores == null ? Collections.<BatchExtractor>emptyList() : stores;
		this.type = type;
		this.args = args;
		this.totals = new int[this.stores.size()];
		int sum = 0;
		for (int i = 0; i < totals.length; i++) {
			totals[i] = this.stores.get(i).getTotalEntities(type, args);
			sum += totals[i];
		}
		this.total = sum;
	}

	private BookImpl(BookImpl<T> other) {
		this.pageSize = other.pageSize;
		this.stores = other.stores;
		this.type = other.type;
		this.args = other.args;
		this.totals = other.totals;
		this.total = other.total;
		this.autoPageTrigger = other.autoPageTrigger;
	}

	@Override
	public void setAutoPageTrigger(boolean autoPageTrigger) {
		this.autoPageTrigger = autoPageTrigger;
	}

	@Override
	public Book<T> clone() {
		return new BookImpl<T>(this);
	}

	@Override
	public int getTotalPages() {
		// Rounds up: 15 entities at 10 a page give (15+9)/10 = 2 pages, and no entities give 0.
		return (total + pageSize - 1) / pageSize;
	}

	@Override
	public Page<T> getNextPage(int pageNumber) {
		int from = (pageNumber - 1) * pageSize;
		int to = Math.min(from + pageSize, total);
		List<Object> page = new ArrayList<Object>(Math.max(to - from, 0));
		int offset = 0;
		// offset is the index of store i's first entity in the joined sequence. Example with
		// counts 7 and 8, pageSize 10, page 2 (from 10, to 15): store 0 gives start 10, end 7 and
		// is skipped; store 1 at offset 7 gives start 3, end 8, so one read of 5 entities from
		// index 3.
		for (int i = 0; i < totals.length && offset < to; offset += totals[i], i++) {
			int start = Math.max(from - offset, 0);
			int end = Math.min(to - offset, totals[i]);
			if (start < end) {
				List<Object> part = stores.get(i).getBatchList(start, end - start, type, args);
				if (part != null)
					page.addAll(part);
			}
		}
		currentPage = pageNumber;
		data = page.toArray();
		index = 0;
		return new Page<T>(pageNumber, data);
	}

	@Override
	public boolean hasPage() {
		return currentPage < getTotalPages();
	}

	@Override
	public void reset() {
		currentPage = 0;
		data = new Object[0];
		index = 0;
	}

	@Override
	public boolean hasNext() {
		// Loops rather than loading a single page, so empty pages are passed over; with the
		// trigger off, only the page already loaded is read.
		while (index >= data.length && autoPageTrigger && hasPage())
			getNextPage(currentPage + 1);
		return index < data.length;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T next() {
		if (!hasNext())
			throw new NoSuchElementException();
		return (T) data[index++];
	}
}
