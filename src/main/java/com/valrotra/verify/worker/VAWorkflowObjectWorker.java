/*
 * Adds no methods to Worker; it exists only as a distinct type.
 */
package com.valrotra.verify.worker;

public interface VAWorkflowObjectWorker extends Worker 
{
	
}
