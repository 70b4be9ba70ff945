/*
 * Adds no methods to GraphLocWorker; it serves only as a separate type.
 */
package com.valrotra.verify.worker;

public interface RefGraphLocWorker extends GraphLocWorker
{
	
}
