/*
 * Declares pairing of two Books with different element types, where process takes one pair.
 */
package com.valrotra.verify.processor;

import com.valrotra.jCComponents.util.book.Book;

public interface OuterJoinProcessor<R,S> extends CartesianProcessor {
	void process(final R r, final S s);
	void cartesianProcessor(Book<R> r, Book<S> s);
}
