/*
 * Declares a single-value process, a no-argument validate, and start and finish hooks.
 */
package com.valrotra.verify.processor;

public interface RootProcessor<R> extends Processor {
	public void process(R r);
	void validate();	
	public void onCommence();
	public void onCompletion();
}
