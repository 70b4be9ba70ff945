/*
 * Contract for objects that report the single Aspect they relate to.
 */
package com.valrotra.verify.fprocessor;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;

public interface AspectContainer {
	
	public Aspect getAspect();

}
