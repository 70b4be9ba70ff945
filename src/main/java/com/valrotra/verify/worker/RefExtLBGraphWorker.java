/*
 * Adds no methods; it only joins Worker and LabRefLBGraphCommonWorker into one type.
 */
package com.valrotra.verify.worker;

public interface RefExtLBGraphWorker extends Worker, LabRefLBGraphCommonWorker
{
	
}
