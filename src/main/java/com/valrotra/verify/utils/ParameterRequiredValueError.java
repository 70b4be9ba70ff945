/*
 * Unchecked Error that holds the Parameter it concerns, read back through getParameter; no message
 * is set, so getMessage returns null.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.variable.Parameter;

@SuppressWarnings("serial")
public class ParameterRequiredValueError extends Error {
	private Parameter	parameter	= null;

	public ParameterRequiredValueError(Parameter paramParameter) {
		this.parameter = paramParameter;
	}

	public Parameter getParameter() {
		return this.parameter;
	}
}
