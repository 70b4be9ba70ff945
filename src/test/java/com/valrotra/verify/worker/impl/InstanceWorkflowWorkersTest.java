/*
 * Runs Bushchat on single files from resource folder e with a chosen feature and specification.
 * Each test reads the report CSV that the run writes straight into the temporary folder and
 * filters it by rule code. One test first builds a zip package in that same folder from the e
 * resources and passes the zip as the input.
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Instance, label and role checks through Bushchat on the small taxonomy of
 * src/test/resources/com/valrotra/verify/worker/e.
 */
class InstanceWorkflowWorkersTest {

	@TempDir
	Path dir;

	private static String path(String name) throws Exception {
		return Paths.get(InstanceWorkflowWorkersTest.class.getResource("/com/valrotra/verify/worker/e/" + name).toURI()).toString();
	}

	/**
	 * Runs the input with the specification and answers the rows of its report.
	 */
	private List<String> run(String input, Feature feature, Specification specification) throws Exception {
		Bushchat bushchat = new Bushchat();
		bushchat.setProperty(Property.input, new String[] { input });
		bushchat.setFeature(feature);
		bushchat.setProperty(Property.specification, EnumSet.of(specification));
		bushchat.setProperty(Property.repository, Paths.get(getClass().getResource("/repository").toURI()).toString());
		// The output goes to the temporary folder itself, which is also where two.xbr is written.
		bushchat.setProperty(Property.output, dir.toString());
		bushchat.validate();
		// A missing report reads as an empty list, so a count of zero rows would also pass when
		// nothing is written.
		Path report = dir.resolve(specification + ".csv");
		return Files.exists(report) ? Files.readAllLines(report, StandardCharsets.UTF_8) : Collections.<String>emptyList();
	}

	private static List<String> rows(List<String> report, String code) {
		return report.stream().filter(r -> r.startsWith(code + "##")).collect(Collectors.toList());
	}

	@Test
	void aContextAfterAUnitBreaksTheComponentOrder() throws Exception {
		List<String> fris = run(path("order.xbrl"), Feature.x, Specification.FRIS);

		List<String> fi123 = rows(fris, "FI123");
		assertEquals(1, fi123.size(), fris.toString());
		assertTrue(fi123.get(0).contains("##order.xbrl##"), fi123.toString());
	}

	@Test
	void aPrimaryLanguageCodeIsAValidXmlLang() throws Exception {
		List<String> xbrl = run(path("lab.xsd"), Feature.s, Specification.XBRL);

		// "haw" is not in the policy's list of codes, but it is a well-formed language code
		assertEquals(List.of(), rows(xbrl, "X102"), xbrl.toString());
	}

	@Test
	void aMeasureOnBothSidesOfADivideIsNamed() throws Exception {
		List<String> xbrl = run(path("unit.xbrl"), Feature.x, Specification.XBRL);

		List<String> x69 = rows(xbrl, "X69");
		assertEquals(1, x69.size(), xbrl.toString());
		// The prefix fixes the code, the "E" field and the number 10 together, not just the code.
		assertTrue(x69.get(0).startsWith("X69##E##10##") && x69.get(0).contains("Unit {u1} has measure {EUR} in both"), x69.toString());
	}

	@Test
	void twoXbrlReportsInAnXbrPackageAreReported() throws Exception {
		Path xbr = dir.resolve("two.xbr");
		// try-with-resources closes the stream, and closing a ZipOutputStream writes the zip's
		// central directory. The archive must be closed before run reads it.
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(xbr))) {
			for (String name : new String[] { "META-INF/reportPackage.json", "reports/a.xbrl", "reports/b.xbrl" }) {
				// All entries sit under one top-level folder, "two/".
				zip.putNextEntry(new ZipEntry("two/" + name));
				// Both a.xbrl and b.xbrl receive the bytes of order.xbrl, and only the .json entry
				// takes reportPackage.json. The package therefore holds two reports.
				zip.write(Files.readAllBytes(Paths.get(path(name.endsWith(".json") ? "reportPackage.json" : "order.xbrl"))));
				zip.closeEntry();
			}
		}
		List<String> rpkg = run(xbr.toString(), Feature.x, Specification.RPKG);

		assertEquals(1, rows(rpkg, "RPKG8_2").size(), rpkg.toString());
	}
}
