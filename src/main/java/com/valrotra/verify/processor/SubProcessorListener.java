/*
 * Before and after hooks around the child calls; a false result from the before hook skips the
 * children.
 */
package com.valrotra.verify.processor;

public interface SubProcessorListener {

	public boolean beforeAllSubProcessorCalls();
	
	public void afterAllSubProcessorCalls();
	
}
