package com.valrotra.jCComponents.xbrldm.variable.filter;

import java.util.EnumSet;
import java.util.Set;

/**
 * The aspects a fact has under the formula aspect models. The constant names are stored as text
 * (e.g. by MatchFilterImpl) and read back with valueOf, so toString is not overridden.
 */
public enum Aspect {

	CONCEPT, LOCATION, ENTITY_IDENTIFIER, PERIOD, UNIT, SEGMENT, SCENARIO, NON_XDT_SEGMENT, NON_XDT_SCENARIO, DIMENSION;

	/**
	 * Returns a new, modifiable set of the aspects of the given model: the non-dimensional model has
	 * the complete segment and scenario, the dimensional one the non-XDT segment and scenario and the
	 * dimensions; ALL gives every aspect and NA (or null) none.
	 */
	public static Set<Aspect> getAspects(AspectModelEnum aspectModel) {
		Set<Aspect> aspects = EnumSet.of(CONCEPT, LOCATION, ENTITY_IDENTIFIER, PERIOD, UNIT);
		if (aspectModel == null || aspectModel == AspectModelEnum.NA) {
			return EnumSet.noneOf(Aspect.class);
		} else if (aspectModel == AspectModelEnum.NON_DIMENSIONAL) {
			aspects.add(SEGMENT);
			aspects.add(SCENARIO);
		} else if (aspectModel == AspectModelEnum.DIMENSIONAL) {
			aspects.add(NON_XDT_SEGMENT);
			aspects.add(NON_XDT_SCENARIO);
			aspects.add(DIMENSION);
		} else {
			return EnumSet.allOf(Aspect.class);
		}
		return aspects;
	}
}
