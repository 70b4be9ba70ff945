/*
 * Extends Error rather than Exception, so catch (Exception) blocks do not catch it; it holds a
 * Formula, returned by getNode, and sets no message.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.formula.Formula;

@SuppressWarnings("serial")
public class NonSingletonOutputValueException extends Error {
	private Formula	varBinding	= null;

	public NonSingletonOutputValueException(Formula paramVarBinding) {
		this.varBinding = paramVarBinding;
	}

	public Formula getNode() {
		return this.varBinding;
	}
}
