/*
 * Adds a no-argument validate to Processor for the pairing processor types that extend it.
 */
package com.valrotra.verify.processor;

public interface CartesianProcessor extends Processor {
	
	void validate();
}
