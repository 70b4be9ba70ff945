package com.valrotra.jCComponents.xbrldm.formula;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;

/**
 * An aspect rule that stands for one aspect of the aspect model.
 */
public interface GenericAspect extends AbstractAspect {

	/**
	 * The aspect this rule sets.
	 */
	Aspect getAspect();
}
