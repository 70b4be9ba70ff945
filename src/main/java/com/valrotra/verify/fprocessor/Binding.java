/*
 * Paired setter and query for whether variable bindings are needed.
 */
package com.valrotra.verify.fprocessor;

public interface Binding {
	
	boolean hasVariableBindings();
	
	void requiresVariableBinding(boolean requiresBinding);

}
