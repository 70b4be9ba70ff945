/*
 * Each test copies a few resource files from folder d into the JUnit temporary folder and runs
 * Bushchat on the first of them with one feature and one specification. It then reads the CSV
 * report named after that specification from an "out" subfolder. rows() narrows that report to a
 * single rule code. Companion files such as fn.xsd or graph-pre.xml are copied into the same
 * folder as the input. A report that was never written reads as an empty list, so the tests that
 * expect no rows still pass.
 */
package com.valrotra.verify.worker.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.Bushchat;
import com.valrotra.bushchat.utils.Feature;
import com.valrotra.bushchat.utils.Property;
import com.valrotra.verify.utils.Specification;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Fact, footnote and graph checks through Bushchat on the small instances of
 * src/test/resources/com/valrotra/verify/worker/d, each copied into a temporary folder first.
 */
class GraphFootnoteWorkersTest {

	@TempDir
	Path dir;

	/**
	 * Copies the named files of the test folder into the temporary folder and answers the path of the
	 * first one.
	 */
	private Path copy(String... names) throws Exception {
		// Files.copy without REPLACE_EXISTING fails when the target exists, so the names in one
		// call must be distinct.
		for (String name : names) {
			Files.copy(Paths.get(getClass().getResource("/com/valrotra/verify/worker/d/" + name).toURI()), dir.resolve(name));
		}
		// The first name is the input handed to run. At least one name is required, or names[0]
		// throws.
		return dir.resolve(names[0]);
	}

	/**
	 * Runs the input with the specification and answers the rows of its report.
	 */
	private List<String> run(Path input, Feature feature, Specification specification) throws Exception {
		Bushchat bushchat = new Bushchat();
		bushchat.setProperty(Property.input, new String[] { input.toString() });
		bushchat.setFeature(feature);
		bushchat.setProperty(Property.specification, EnumSet.of(specification));
		bushchat.setProperty(Property.repository, Paths.get(getClass().getResource("/repository").toURI()).toString());
		// createDirectories does not fail when the folder already exists. It keeps the report
		// apart from the copied inputs.
		Path out = Files.createDirectories(dir.resolve("out"));
		bushchat.setProperty(Property.output, out.toString());
		bushchat.validate();
		// The file name is the enum's string plus ".csv", for example USGAAP gives USGAAP.csv.
		Path report = out.resolve(specification + ".csv");
		return Files.exists(report) ? Files.readAllLines(report, StandardCharsets.UTF_8) : Collections.<String>emptyList();
	}

	private static List<String> rows(List<String> report, String code) {
		// The "##" after the code keeps one code from matching a longer one: "US2##" matches
		// "US2##E##..." but not "US23##E##...".
		return report.stream().filter(r -> r.startsWith(code + "##")).collect(Collectors.toList());
	}

	@Test
	void aFactWithElevenFractionDigitsAndDecimalsElevenHasAppropriateDecimals() throws Exception {
		List<String> usgaap = run(copy("decimals.xbrl", "fn.xsd"), Feature.x, Specification.USGAAP);

		// List equality compares elements only, so List.of() equals the empty collected list.
		assertEquals(List.of(), rows(usgaap, "US2"));
	}

	@Test
	void aFootnoteWithAnotherRoleIsReported() throws Exception {
		List<String> fris = run(copy("footnote.xbrl", "fn.xsd"), Feature.x, Specification.FRIS);

		List<String> fi107 = rows(fris, "FI107");
		assertEquals(1, fi107.size(), fris.toString());
		assertTrue(fi107.get(0).startsWith("FI107##E##16##"), fi107.toString());
	}

	@Test
	void aRoleAndAnArcroleDeclaredForNoElementAreReportedWhereUsed() throws Exception {
		List<String> xbrl = run(copy("role.xsd", "role-pre.xml"), Feature.s, Specification.XBRL);

		// The whole report is compared, not a filtered part, so any extra row or any change in
		// wording fails this test.
		assertEquals(List.of("X106_4##E##6##88##role-pre.xml##roleType {http://role.test/role/sales} is not declared usedOn {} (id {sales}) but used on {presentationLink}.",
				"X107_3##E##9##134##role-pre.xml##arcroleType {http://role.test/arcrole/part} is not declared usedOn {} (id {part}) but used on {presentationArc}."), xbrl);
	}

	@Test
	void aBrokenLocatorWithAnElementPointerIsReportedAfterOneWithoutFragment() throws Exception {
		List<String> usgaap = run(copy("graph.xsd", "graph-pre.xml"), Feature.s, Specification.USGAAP);

		List<String> us67 = rows(usgaap, "US67");
		assertEquals(1, us67.size(), usgaap.toString());
		// The contains check pins the reported locator to the href that ends in the element
		// pointer, not the one without a fragment.
		assertTrue(us67.get(0).startsWith("US67##E##7##") && us67.get(0).contains("/graph.xsd#element(/1/99)}"), us67.toString());
	}
}
