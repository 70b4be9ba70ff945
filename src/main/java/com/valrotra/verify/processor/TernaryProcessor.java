/*
 * Declares a three-value process and a validate that takes the first two, matching
 * AbstractTerProcessor's process.
 */
package com.valrotra.verify.processor;

public interface TernaryProcessor<R, S, T> extends Processor {

	void process(R r, S s, T t);
	
	void validate(R r, S s);
	
}
