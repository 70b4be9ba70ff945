/*
 * Checks which aspects each aspect model yields: the dimensional model splits segment and scenario
 * into dimensions plus their non-XDT parts, the non-dimensional model keeps them whole, and NA has
 * none. It also checks that each call returns a new set, and that every cover value except ALL
 * names an aspect that belongs to its own model.
 */
package com.valrotra.jCComponents.xbrldm.variable.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AspectTest {

	@Test
	void dimensionalModelHasDimensionsAndNonXdtParts() {
		assertEquals(EnumSet.of(Aspect.CONCEPT, Aspect.LOCATION, Aspect.ENTITY_IDENTIFIER, Aspect.PERIOD, Aspect.UNIT,
				Aspect.NON_XDT_SEGMENT, Aspect.NON_XDT_SCENARIO, Aspect.DIMENSION), Aspect.getAspects(AspectModelEnum.DIMENSIONAL));
	}

	@Test
	void nonDimensionalModelHasCompleteSegmentAndScenario() {
		assertEquals(EnumSet.of(Aspect.CONCEPT, Aspect.LOCATION, Aspect.ENTITY_IDENTIFIER, Aspect.PERIOD, Aspect.UNIT,
				Aspect.SEGMENT, Aspect.SCENARIO), Aspect.getAspects(AspectModelEnum.NON_DIMENSIONAL));
		assertTrue(Aspect.getAspects(AspectModelEnum.NA).isEmpty());
	}

	@Test
	void everyCallGivesANewSet() {
		// The aspect cover handler removes from the returned set, so it must not be shared.
		Set<Aspect> first = Aspect.getAspects(AspectModelEnum.DIMENSIONAL);
		first.remove(Aspect.PERIOD);
		assertNotSame(first, Aspect.getAspects(AspectModelEnum.DIMENSIONAL));
		// Removing PERIOD from the first set must not show in any later call.
		assertTrue(Aspect.getAspects(AspectModelEnum.DIMENSIONAL).contains(Aspect.PERIOD));
	}

	@Test
	void coverableAspectsBelongToTheirModel() {
		for (AspectCoverEnum ace : AspectCoverEnum.values()) {
			if (ace != AspectCoverEnum.ALL) {
				// The cover value's name is the failure message, so a failing value can be told
				// apart.
				assertTrue(Aspect.getAspects(ace.getAspectModel()).contains(ace.getAspect()), ace.toString());
			}
		}
	}

}
