/*
 * Unchecked Error that holds the offending aspect for the catcher to read through getAspect; it
 * sets no message, so getMessage returns null.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;

@SuppressWarnings("serial")
public class InvalidQnameAspectValueError extends Error {
	private AbstractAspect	aspect	= null;

	public InvalidQnameAspectValueError(AbstractAspect paramAspect) {
		this.aspect = paramAspect;
	}

	public AbstractAspect getAspect() {
		return this.aspect;
	}
}
