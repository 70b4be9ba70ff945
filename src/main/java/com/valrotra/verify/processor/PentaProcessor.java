/*
 * Declares a five-value process and a validate that takes only the first four values.
 */
package com.valrotra.verify.processor;

public interface PentaProcessor<R, S, T, U, V> extends Processor{

	void process(R r, S s, T t, U u, V v);
	
	void validate(R r, S s, T t, U u);
	
}
