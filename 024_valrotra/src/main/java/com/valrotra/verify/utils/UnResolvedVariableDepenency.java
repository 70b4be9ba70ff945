/*
 * Checked exception whose message puts two fixed error codes before the caller's text.
 */
package com.valrotra.verify.utils;

public class UnResolvedVariableDepenency extends Exception {

	public UnResolvedVariableDepenency(String messageString) {
		super(" xqt-err:XPST0008 | xbrlve:unresolvedDependency | " + messageString);
	}

}
//end of exception class
