/*
 * Declares pairing of items of one type, from an iterator or an array, where process takes one
 * pair.
 */
package com.valrotra.verify.processor;

import java.util.Iterator;

public interface SelfJoinProcessor<R> extends CartesianProcessor {
	void process(final R r, final R s);
	void cartesianProcessor(Iterator<R> r);
	void cartesianProcessor(R[] items);

}
