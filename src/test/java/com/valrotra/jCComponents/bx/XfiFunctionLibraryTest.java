/*
 * Checks the xfi: XPath functions against one small taxonomy and instance, loaded once into
 * embedded BaseX and shared by every test in the class. The shared LoadedInstance is built before
 * the first test and closed after the last one, so tests must only read it. Each test passes an
 * expression to eval, which adds the xbrli and t namespace declarations and returns the serialized
 * result as a string, so expected values are compared as text such as "true" or "". The error
 * helper turns a failed evaluation into the message of its cause, so tests can look for an error
 * code as a substring.
 */
package com.valrotra.jCComponents.bx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.xprocessor.util.XQException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The xfi: functions over the test instance as it is loaded into embedded BaseX.
 */
class XfiFunctionLibraryTest {

	/**
	 * Set by load and closed by drop, it is null until load has run.
	 */
	private static LoadedInstance loaded;

	@BeforeAll
	static void load() throws Exception {
		loaded = new LoadedInstance();
	}

	@AfterAll
	static void drop() throws Exception {
		loaded.close();
	}

	private static String eval(String expression) throws XQException {
		return loaded.eval(expression);
	}

	/**
	 * Returns the cause's message when evaluation fails, and otherwise text starting with "no
	 * error: ", so a contains check on an error code fails with the unexpected value visible. It
	 * relies on the XQException having a cause that carries the error code.
	 */
	private static String error(String expression) {
		try {
			return "no error: " + eval(expression);
		} catch (XQException e) {
			return e.getCause().getMessage();
		}
	}

	@Test
	void periodDatesExpandToMidnights() throws XQException {
		assertEquals("2020-01-01T00:00:00", eval("xfi:period-start(xfi:period(//t:A[@id = 'fA']))"));
		// an end or instant date alone ends at the midnight after it
		assertEquals("2021-01-01T00:00:00", eval("xfi:period-end(xfi:period(//t:A[@id = 'fA']))"));
		assertEquals("2021-01-01T00:00:00", eval("xfi:period-instant(xfi:period(//t:Assets))"));
		assertEquals("2021-01-01T00:00:00", eval("xfi:period-end(xfi:period(//t:A[@id = 'fANorth']))"));
		// The Name fact has a forever period, so asking for its start fails; the B fact's period
		// is not an instant, so asking for its instant fails, each with its own code.
		assertEquals("true", eval("xfi:is-forever-period(xfi:period(//t:Name))"));
		assertTrue(error("xfi:period-start(xfi:period(//t:Name))").contains("PeriodIsForever"));
		assertTrue(error("xfi:period-instant(xfi:period(//t:B))").contains("PeriodIsNotInstant"));
	}

	@Test
	void unitsCompareByTheirMeasures() throws XQException {
		// An empty string is the serialized empty sequence: the Name fact has no unit.
		assertEquals("", eval("xfi:unit(//t:Name)"));
		assertEquals("EUR", eval("xfi:unit(//t:B)/string(@id)"));
		// Units are compared by their measures, so B and C match, while fANorth's unit has a
		// shares denominator and does not match B's.
		assertEquals("true", eval("xfi:unit-compares(xfi:unit(//t:B), xfi:unit(//t:C))"));
		assertEquals("false", eval("xfi:unit-compares(xfi:unit(//t:B), xfi:unit(//t:A[@id = 'fANorth']))"));
		// The QName is printed in {namespace}local form, so the check does not depend on the
		// prefix written in the instance.
		assertEquals("{http://www.xbrl.org/2003/instance}shares",
				eval("xfi:measure-name(xfi:unit-denominator(xfi:unit(//t:A[@id = 'fANorth'])))"
						+ " ! concat('{', namespace-uri-from-QName(.), '}', local-name-from-QName(.))"));
	}

	@Test
	void explicitDimensionValueFallsBackToTheDefault() throws XQException {
		String dim = "QName('http://example.com/t', 'RegionDim')";
		// the member is written with another prefix of the same namespace
		assertEquals("{http://example.com/t}North", eval("xfi:fact-explicit-dimension-value(//t:A[@id = 'fANorth'], " + dim
				+ ") ! concat('{', namespace-uri-from-QName(.), '}', local-name-from-QName(.))"));
		// B has no RegionDim member, so the default AllRegions is returned; equal2 then finds fA
		// and B equal on RegionDim but fA and fANorth different.
		assertEquals("AllRegions", eval("local-name-from-QName(xfi:fact-explicit-dimension-value(//t:B, " + dim + "))"));
		assertEquals("true", eval("xfi:fact-dimension-s-equal2(//t:A[@id = 'fA'], //t:B, " + dim + ")"));
		assertEquals("false", eval("xfi:fact-dimension-s-equal2(//t:A[@id = 'fA'], //t:A[@id = 'fANorth'], " + dim + ")"));
		// CodeDim is the typed dimension read in typedDimensionAndSegmentRemainder, so asking for
		// an explicit value of it fails.
		assertTrue(error("xfi:fact-explicit-dimension-value(//t:B, QName('http://example.com/t', 'CodeDim'))")
				.contains("invalidExplicitDimensionQName"));
	}

	@Test
	void typedDimensionAndSegmentRemainder() throws XQException {
		assertEquals("X1", eval("xfi:fact-typed-dimension-value(//t:A[@id = 'fACode'], QName('http://example.com/t', 'CodeDim'))/t:code/string()"));
		// A fact without the typed dimension gives the empty sequence rather than an error.
		assertEquals("", eval("xfi:fact-typed-dimension-value(//t:B, QName('http://example.com/t', 'CodeDim'))"));
		// The remainder is the segment content other than dimension members, here a single t:note
		// element.
		assertEquals("t:note", eval("xfi:fact-segment-remainder(//t:A[@id = 'fANorth'])/name()"));
	}

	@Test
	void nodesCorrespondByValue() throws XQException {
		// The expected true shows that attribute and text values are compared as numbers: 1
		// matches 1.00 and 2.0 matches 2.
		assertEquals("true", eval("xfi:nodes-correspond(<a x='1'>2.0</a>, <a x='1.00'>2</a>)"));
		assertEquals("false", eval("xfi:nodes-correspond(<a>2</a>, <a>3</a>)"));
		assertEquals("true", eval("xfi:nodes-correspond(xfi:period(//t:A[@id = 'fA']), xfi:period(//t:B))"));
		// fA's period has a start and an end, while Assets has an instant, so the two periods do
		// not correspond.
		assertEquals("false", eval("xfi:nodes-correspond(xfi:period(//t:A[@id = 'fA']), xfi:period(//t:Assets))"));
	}

	@Test
	void precisionIsInferredFromDecimals() throws XQException {
		// 300 to 0 decimals: 3 digits
		assertEquals("3", eval("xfi:precision(//t:A[@id = 'fA'])"));
		// 1234567 to -3 decimals: 4 digits
		assertEquals("4", eval("xfi:precision(//t:Assets)"));
		assertEquals("INF", eval("xfi:precision(//t:Rate)"));
		assertEquals("4", eval("xfi:precision(//t:A[@id = 'fACode'])"));
	}

	@Test
	void conceptTypesComeFromTheSchemas() throws XQException {
		// is-numeric takes a concept QName, while is-non-numeric below takes the fact itself.
		assertEquals("true", eval("xfi:is-numeric(node-name(//t:B))"));
		// percentItemType restricts xbrli:pureItemType
		assertEquals("true", eval("xfi:is-numeric(node-name(//t:Rate))"));
		assertEquals("true", eval("xfi:is-non-numeric(//t:Name)"));
		// Balance and period type are read from the concept's declaration in the loaded schema.
		assertEquals("debit", eval("xfi:concept-balance(node-name(//t:Assets))"));
		assertEquals("instant", eval("xfi:concept-period-type(node-name(//t:Assets))"));
		assertEquals("true", eval("xfi:isQNameDimensionItem(QName('http://example.com/t', 'CodeDim'))"));
		assertEquals("false", eval("xfi:isQNameDimensionItem(QName('http://example.com/t', 'RegionDim'))"));
	}

	@Test
	void relationshipsFollowTheArcOrder() throws XQException {
		String network = "'http://www.xbrl.org/2003/role/link', 'http://www.xbrl.org/2003/arcrole/parent-child'";
		// With 'child' and 1, A's direct children come back in arc order, C then B. With
		// 'descendant' and 0, Rate comes between C and B, so Rate is reached below C and the walk
		// goes depth first. With 'sibling' and 1, B's only sibling is C.
		assertEquals("C B", eval("string-join(xfi:concept-relationships(QName('http://example.com/t', 'A'), " + network
				+ ", 'child', 1) ! local-name-from-QName(xfi:relationship-to-concept(.)), ' ')"));
		assertEquals("C Rate B", eval("string-join(xfi:concept-relationships(QName('http://example.com/t', 'A'), " + network
				+ ", 'descendant', 0) ! local-name-from-QName(xfi:relationship-to-concept(.)), ' ')"));
		assertEquals("C", eval("string-join(xfi:concept-relationships(QName('http://example.com/t', 'B'), " + network
				+ ", 'sibling', 1) ! local-name-from-QName(xfi:relationship-to-concept(.)), ' ')"));
	}
}
