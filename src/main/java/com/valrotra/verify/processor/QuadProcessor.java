/*
 * Declares a four-value process and a validate that takes the first three, the form
 * AbstractTerProcessor calls on its children.
 */
package com.valrotra.verify.processor;

public interface QuadProcessor<R, S, T, U> extends Processor{

	void process(R r, S s, T t, U u);
	
	void validate(R r, S s, T t);
	
}
