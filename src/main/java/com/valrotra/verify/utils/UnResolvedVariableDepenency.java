package com.valrotra.verify.utils;

public class UnResolvedVariableDepenency extends Exception {
	/**
	 * Constructor for the UnResolvedVariableDependency exception class
	 * when a variable has a dependency on another variable or parameter that is not
	 * available to the variable scope.
	 * @param messageString - This parameter is the message for the exception
	 */
	public UnResolvedVariableDepenency(String messageString) {
		super(" xqt-err:XPST0008 | xbrlve:unresolvedDependency | " + messageString);
	}
}
