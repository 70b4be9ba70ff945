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
 * The fact workers through Bushchat on the small schemas of
 * src/test/resources/com/valrotra/verify/worker/c: header.xbrl reports a period end date that is
 * not its context's end date, shares.xbrl a shares outstanding fact whose context does not exist;
 * colours.xbrl gives its enumeration fact a member of the palette and then a colour that is none;
 * note.xbrl embeds a command whose entry "column period" is followed by a row on no axis.
 */
class FactWorkersTest {

	@TempDir
	Path dir;

	private static String path(String name) throws Exception {
		return Paths.get(FactWorkersTest.class.getResource("/com/valrotra/verify/worker/c/" + name).toURI()).toString();
	}

	/**
	 * Runs the instance with the specification and answers the rows of its report.
	 */
	private List<String> run(String input, Specification specification) throws Exception {
		Bushchat bushchat = new Bushchat();
		bushchat.setProperty(Property.input, new String[] { input });
		bushchat.setFeature(Feature.x);
		bushchat.setProperty(Property.specification, EnumSet.of(specification));
		bushchat.setProperty(Property.repository, Paths.get(getClass().getResource("/repository").toURI()).toString());
		bushchat.setProperty(Property.output, dir.toString());
		bushchat.validate();
		Path report = dir.resolve(specification + ".csv");
		return Files.exists(report) ? Files.readAllLines(report, StandardCharsets.UTF_8) : Collections.<String>emptyList();
	}

	private static List<String> rows(List<String> report, String code) {
		return report.stream().filter(r -> r.startsWith(code + "##")).collect(Collectors.toList());
	}

	@Test
	void aWrongPeriodEndDateIsReportedOnce() throws Exception {
		List<String> usgaap = run(path("header.xbrl"), Specification.USGAAP);

		assertEquals(1, rows(usgaap, "US142_5").size(), usgaap.toString());
	}

	@Test
	void sharesOutstandingInAMissingContextAreReportedAsMissing() throws Exception {
		List<String> usgaap = run(path("shares.xbrl"), Specification.USGAAP);

		List<String> us150 = rows(usgaap, "US150");
		assertEquals(1, us150.size(), usgaap.toString());
		assertTrue(us150.get(0).contains("##shares.xbrl##"), us150.toString());
	}

	@Test
	void aColourAfterAMemberOfThePaletteIsStillChecked() throws Exception {
		List<String> enumeration = run(path("colours.xbrl"), Specification.EXT_ENUMERATION);

		List<String> ee4 = rows(enumeration, "EE4");
		assertEquals(1, ee4.size(), enumeration.toString());
		assertTrue(ee4.get(0).contains("has value {pt:Green}"), ee4.toString());
	}

	@Test
	void anEmbeddedCommandIsCheckedPastAnEntryOfTwoTokens() throws Exception {
		List<String> usgaap = run(path("note.xbrl"), Specification.USGAAP);

		List<String> us163 = rows(usgaap, "US163_2");
		assertEquals(1, us163.size(), usgaap.toString());
		assertTrue(us163.get(0).contains("{Bin}"), us163.toString());
	}
}
