/*
 * An Error subclass that keeps the AbstractAspect passed to its constructor and returns it from
 * getAspect, unchanged and possibly null.
 */
package com.valrotra.verify.utils;

import com.valrotra.jCComponents.xbrldm.formula.AbstractAspect;

public class NullQnameAspectValueError extends Error {
	
	private AbstractAspect aspect = null;
	public NullQnameAspectValueError(AbstractAspect aspect) {
		this.aspect = aspect;
	}
	public AbstractAspect getAspect() {
		return aspect;
	}	
}
