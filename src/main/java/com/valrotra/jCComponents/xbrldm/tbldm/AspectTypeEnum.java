package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.variable.filter.Aspect;

/**
 * The aspect element of an aspect node; each names the aspect whose values the node opens.
 */
public enum AspectTypeEnum {
	dimensionAspect(Aspect.DIMENSION), conceptAspect(Aspect.CONCEPT), periodAspect(Aspect.PERIOD),
	entityIdentifierAspect(Aspect.ENTITY_IDENTIFIER), unitAspect(Aspect.UNIT);

	private final Aspect aspect;

	private AspectTypeEnum(Aspect aspect) {
		this.aspect = aspect;
	}

	public Aspect getAspect() {
		return aspect;
	}
}
