/*
 * Declares a two-value process and a validate that takes only the first value.
 */
package com.valrotra.verify.processor;

public interface SecondaryProcessor<R, S> extends Processor{
	
	void process(R r, S s);
	
	void validate(R r);
}
