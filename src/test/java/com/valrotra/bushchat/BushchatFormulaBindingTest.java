package com.valrotra.bushchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.utils.Specification;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the variables of a value assertion are bound to, through the validator's start on the
 * small formula taxonomy of src/test/resources/formula: numeric facts (12 and 9) and a parameter
 * whose value is not of its declared type.
 */
class BushchatFormulaBindingTest {

	@TempDir
	Path dir;

	private List<String> formula(String instance, String report) throws Exception {
		Bushchat bushchat = new Bushchat();
		bushchat.setProperty(Property.input,
				new String[] { getClass().getResource("/formula/" + instance).toURI().toString() });
		bushchat.setFeature(Feature.x);
		bushchat.setProperty(Property.specification, EnumSet.of(Specification.XBRL, Specification.FORMULA));
		bushchat.setProperty(Property.repository, Paths.get(getClass().getResource("/repository").toURI()).toString());
		bushchat.setProperty(Property.output, dir.toString());
		bushchat.validate();
		return Files.readAllLines(dir.resolve(report), StandardCharsets.UTF_8);
	}

	@Test
	void numericFactsCompareAsNumbers() throws Exception {
		List<String> out = formula("f-ge.xml", "FORMULAout.csv");
		int header = out.indexOf(out.stream().filter(l -> l.startsWith("Header##Value Assertion##va_ge##")).findFirst().orElse(""));
		assertTrue(header >= 0, out.toString());
		// $a ge $b on 12 and 9: satisfied once
		assertTrue(out.get(header + 1).startsWith("NA##TRUE##"), out.toString());
		assertEquals("Footer##1##0##0##", out.get(header + 2));
		// xfi:period($a) needs the fact node: satisfied, not an error
		int period = out.indexOf(out.stream().filter(l -> l.startsWith("Header##Value Assertion##va_period##")).findFirst().orElse(""));
		assertTrue(period >= 0 && out.get(period + 1).startsWith("NA##TRUE##"), out.toString());
	}

	@Test
	void existenceTestWithADoubleQuotedStringRuns() throws Exception {
		List<String> out = formula("f-ge.xml", "FORMULAout.csv");
		int header = out.indexOf(out.stream().filter(l -> l.startsWith("Header##Existance Assertion##ea_quote##")).findFirst().orElse(""));
		// the test . ge 1 and "x" ne "" holds: satisfied once, not a query error
		assertTrue(header >= 0, out.toString());
		assertEquals("Footer##1##0##0##", out.get(header + 2), out.toString());
	}

	@Test
	void matchConceptFilterTakesMatchAnyOne() throws Exception {
		List<String> out = formula("f-match.xml", "FORMULAout.csv");
		int header = out.indexOf(out.stream().filter(l -> l.startsWith("Header##Value Assertion##va_match##")).findFirst().orElse(""));
		// $b takes the concept of $a (12) through mf:matchConcept matchAny="1": satisfied once
		assertTrue(header >= 0 && out.get(header + 1).startsWith("NA##TRUE##"), out.toString());
		assertEquals("Footer##1##0##0##", out.get(header + 2));
	}

	@Test
	void parameterOfTheWrongTypeReportsItsOwnCode() throws Exception {
		String errors = formula("f-param.xml", "FORMULA.csv").stream().collect(Collectors.joining("\n"));
		assertTrue(errors.contains("xbrlve:parameterTypeMismatch") && !errors.contains("FONS0004"), errors);
	}
}
