package com.valrotra.jCComponents.util.book;

import java.util.Iterator;

/**
 * Entities read page by page. As an iterator it walks all entities, turning pages by itself while
 * the auto page trigger is on; with it off, pages are read with {@link #getNextPage(int)}.
 *
 * @param <T> entity type
 */
public interface Book<T> extends Iterator<T>, Cloneable {

	void setAutoPageTrigger(boolean autoPageTrigger);

	/**
	 * @return a book on the same entities, at its first page
	 */
	Book<T> clone();

	int getTotalPages();

	/**
	 * Reads a page and makes it the current one.
	 *
	 * @param pageNumber page number, from 1
	 */
	Page<T> getNextPage(int pageNumber);

	/**
	 * @return true when a page follows the current one
	 */
	boolean hasPage();

	/**
	 * Goes back to before the first page.
	 */
	void reset();
}
