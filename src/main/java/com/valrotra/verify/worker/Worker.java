/*
 * Common supertype with no methods, which most worker interfaces here extend directly.
 */
package com.valrotra.verify.worker;

public interface Worker 
{

	
}
