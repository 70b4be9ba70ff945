/*
 * Adds no methods; it only gives ExtendedLinkWorker a separate type.
 */
package com.valrotra.verify.worker;

public interface RefExtLBWorker extends ExtendedLinkWorker
{
	
}
