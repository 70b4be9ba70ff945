package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The rule the suites judge a variation by: every expected code must occur in a reported message.
 */
class DimensionAutomationTestTest {

	private static boolean errorMatch(Set<String> expected, Set<String> ignored, List<String> reported) throws Exception {
		Method m = DimensionAutomationTest.class.getDeclaredMethod("errorMatch", Set.class, Set.class, List.class);
		m.setAccessible(true);
		return (Boolean) m.invoke(null, expected, ignored, reported);
	}

	@Test
	void passesWhenEveryExpectedCodeIsReported() throws Exception {
		List<String> reported = List.of("[xbrldte:PrimaryItemDimensionallyInvalidError] fact f1", "[xbrldie:DefaultValueUsedInInstanceError] f2");
		// a reported code that is neither expected nor ignored fails the variation
		assertFalse(errorMatch(Set.of("xbrldte:PrimaryItemDimensionallyInvalidError"), Set.of(), reported));
		assertTrue(errorMatch(Set.of("xbrldte:PrimaryItemDimensionallyInvalidError", "xbrldie:DefaultValueUsedInInstanceError"),
				Set.of(), reported));
	}

	@Test
	void failsWhenAnExpectedCodeIsMissing() throws Exception {
		List<String> reported = List.of("[xbrldte:PrimaryItemDimensionallyInvalidError] fact f1");
		assertFalse(errorMatch(Set.of("xbrldte:PrimaryItemDimensionallyInvalidError", "xbrldie:ExplicitMemberNotExplicitDimensionError"),
				Set.of(), reported));
		assertFalse(errorMatch(Set.of("xbrldie:ExplicitMemberNotExplicitDimensionError"), Set.of(), List.of()));
	}

	@Test
	void ignoredCodesNeverMakeAVariationFail() throws Exception {
		assertTrue(errorMatch(Set.of(), Set.of("xbrldie:DefaultValueUsedInInstanceError"), List.of("[xbrldie:DefaultValueUsedInInstanceError] f2")));
		assertTrue(errorMatch(Set.of(), Set.of(), List.of()));
	}
}
