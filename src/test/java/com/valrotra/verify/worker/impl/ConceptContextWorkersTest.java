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
 * Worker checks through Bushchat on the small gannet taxonomy of
 * src/test/resources/com/valrotra/verify/worker/b: Total sums Eggs (weight 1.5, line 7 of
 * gannet-cal.xml) and Chicks; Eggs is labelled "Eggs laid" (gannet.xsd line 16), Chicks "Chicks",
 * Total has no label; gannet.xbrl reports Eggs twice as 1.0 and 1.00 (INF) and Chicks as 1200
 * (decimals 0) and 1200.0 (decimals 1).
 */
class ConceptContextWorkersTest {

	@TempDir
	Path dir;

	private static String path(String name) throws Exception {
		return Paths.get(ConceptContextWorkersTest.class.getResource("/com/valrotra/verify/worker/b/" + name).toURI()).toString();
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
		bushchat.setProperty(Property.output, dir.toString());
		bushchat.validate();
		Path report = dir.resolve(specification + ".csv");
		return Files.exists(report) ? Files.readAllLines(report, StandardCharsets.UTF_8) : Collections.<String>emptyList();
	}

	private static List<String> rows(List<String> report, String code) {
		return report.stream().filter(r -> r.startsWith(code + "##")).collect(Collectors.toList());
	}

	@Test
	void aCalculationWeightOfOneAndAHalfIsReported() throws Exception {
		List<String> usgaap = run(path("gannet.xbrl"), Feature.x, Specification.USGAAP);

		List<String> us22 = rows(usgaap, "US22");
		assertEquals(1, us22.size(), usgaap.toString());
		assertTrue(us22.get(0).startsWith("US22##E##7##") && us22.get(0).contains("temp weight {1.5}"), us22.toString());
	}

	@Test
	void onlyAnExtensionConceptWhoseLabelIsNotItsNameFailsEsef35() throws Exception {
		List<String> esef = run(path("gannet.xbrl"), Feature.x, Specification.ESEF);

		// Eggs ("Eggs laid"); not Chicks, labelled by its name, nor Total, which has no label (ESEF51)
		assertEquals(List.of("ESEF35##E##16##148##gannet.xsd##ESEF rule ESEF35."), rows(esef, "ESEF35"), esef.toString());
	}

	@Test
	void exactValuesThatDifferOnlyInTrailingZerosAreCompleteDuplicates() throws Exception {
		List<String> dups = run(path("gannet.xbrl"), Feature.x, Specification.DUPS);

		// Eggs 1.0 and 1.00 (INF) are complete duplicates; Chicks at decimals 0 and 1 only consistent
		List<String> dp1 = rows(dups, "DP1");
		assertEquals(1, dp1.size(), dups.toString());
		assertTrue(dp1.get(0).startsWith("DP1##E##13##") && dp1.get(0).contains("{Eggs}"), dp1.toString());
		assertEquals(List.of(), rows(dups, "DP4"), dups.toString());
	}
}
