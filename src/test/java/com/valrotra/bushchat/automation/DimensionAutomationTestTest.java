/*
 * Calls two private static methods of DimensionAutomationTest by reflection. errorMatch judges a
 * variation from its expected codes, its ignored codes and the reported messages.
 * getVariationByNode reads a variation element into a Variation. The tests expect a pass when
 * every expected code appears in a bracketed message and each other reported code is in the
 * ignored set, and a fail otherwise.
 */
package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valrotra.bushchat.automation.pojo.Variation;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

import org.junit.jupiter.api.Test;

/**
 * The rule the suites judge a variation by: every expected code must occur in a reported message.
 */
class DimensionAutomationTestTest {

	/**
	 * Looks the method up by its exact parameter types and invokes it with a null target, which
	 * works because it is static; a changed signature fails here with NoSuchMethodException.
	 */
	private static boolean errorMatch(Set<String> expected, Set<String> ignored, List<String> reported) throws Exception {
		Method m = DimensionAutomationTest.class.getDeclaredMethod("errorMatch", Set.class, Set.class, List.class);
		m.setAccessible(true);
		return (Boolean) m.invoke(null, expected, ignored, reported);
	}

	@Test
	void passesWhenEveryExpectedCodeIsReported() throws Exception {
		// Each message carries its code in square brackets ahead of the text.
		List<String> reported = List.of("[xbrldte:PrimaryItemDimensionallyInvalidError] fact f1", "[xbrldie:DefaultValueUsedInInstanceError] f2");
		// a reported code that is neither expected nor ignored fails the variation
		assertFalse(errorMatch(Set.of("xbrldte:PrimaryItemDimensionallyInvalidError"), Set.of(), reported));
		// With both reported codes expected, nothing is left over, so this passes where the single
		// expectation above failed.
		assertTrue(errorMatch(Set.of("xbrldte:PrimaryItemDimensionallyInvalidError", "xbrldie:DefaultValueUsedInInstanceError"),
				Set.of(), reported));
	}

	@Test
	void failsWhenAnExpectedCodeIsMissing() throws Exception {
		List<String> reported = List.of("[xbrldte:PrimaryItemDimensionallyInvalidError] fact f1");
		// One expected code is missing from the report, so the match fails although nothing
		// unexpected was reported.
		assertFalse(errorMatch(Set.of("xbrldte:PrimaryItemDimensionallyInvalidError", "xbrldie:ExplicitMemberNotExplicitDimensionError"),
				Set.of(), reported));
		assertFalse(errorMatch(Set.of("xbrldie:ExplicitMemberNotExplicitDimensionError"), Set.of(), List.of()));
	}

	@Test
	void ignoredCodesNeverMakeAVariationFail() throws Exception {
		assertTrue(errorMatch(Set.of(), Set.of("xbrldie:DefaultValueUsedInInstanceError"), List.of("[xbrldie:DefaultValueUsedInInstanceError] f2")));
		assertTrue(errorMatch(Set.of(), Set.of(), List.of()));
	}

	@Test
	void anIgnoreErrorElementIsReadAsACodeToIgnore() throws Exception {
		// The result list must keep document order: the error comes first and the ignore-error
		// second, as the two asserts below read them by index.
		String xml = "<variation id='v1'><result><error>xbrldte:PrimaryItemDimensionallyInvalidError</error>"
				+ "<ignore-error>xbrldie:DefaultValueUsedInInstanceError</ignore-error></result></variation>";
		Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		Method m = DimensionAutomationTest.class.getDeclaredMethod("getVariationByNode", Node.class);
		m.setAccessible(true);
		Variation variation = (Variation) m.invoke(null, node);
		assertEquals(ResultTypeEnum.ERROR, variation.getResult().get(0).getResultTypeEnum());
		assertEquals(ResultTypeEnum.IGNORE_CODE, variation.getResult().get(1).getResultTypeEnum());
	}
}
