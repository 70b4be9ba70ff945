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
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XBRL, DIMENSION, USGAAP and ESEF checks through Bushchat on the small shop taxonomy of
 * src/test/resources/com/valrotra/bushchat/core: even.xbrl adds up, odd.xbrl does not (line 17)
 * and reports Shipped, whose closed hypercube is on the segment, in a context without segment
 * (line 20). Both use the context id c1.
 */
class BushchatInstanceChecksTest {

	@TempDir
	Path dir;

	private static String path(String name) throws Exception {
		return Paths.get(BushchatInstanceChecksTest.class.getResource("/com/valrotra/bushchat/core/" + name).toURI()).toString();
	}

	/**
	 * Runs the inputs with the specifications and answers the rows of the report of the first one.
	 */
	private List<String> run(String inputs, Feature feature, Specification... specifications) throws Exception {
		Bushchat bushchat = new Bushchat();
		bushchat.setProperty(Property.input, inputs.split(","));
		bushchat.setFeature(feature);
		bushchat.setProperty(Property.specification, EnumSet.of(specifications[0], specifications));
		bushchat.setProperty(Property.repository, Paths.get(getClass().getResource("/repository").toURI()).toString());
		bushchat.setProperty(Property.output, dir.toString());
		bushchat.validate();
		Path report = dir.resolve(specifications[0] + ".csv");
		return Files.exists(report) ? Files.readAllLines(report, StandardCharsets.UTF_8) : Collections.<String>emptyList();
	}

	private static List<String> rows(List<String> report, String code) {
		return report.stream().filter(r -> r.startsWith(code + "##")).collect(Collectors.toList());
	}

	@Test
	void eachInstanceIsCalculatedFromItsOwnFacts() throws Exception {
		List<String> xbrl = run(path("even.xbrl") + "," + path("odd.xbrl"), Feature.x, Specification.XBRL);

		List<String> x67 = rows(xbrl, "X67_1");
		assertEquals(1, x67.size(), xbrl.toString());
		assertTrue(x67.get(0).startsWith("X67_1##E##17##") && x67.get(0).contains("##odd.xbrl##")
				&& x67.get(0).contains("reports {800}") && x67.get(0).contains("sum to {700}"), x67.toString());
	}

	@Test
	void anInstanceCutShortEndsWithItsParseErrorAndIsCheckedAsFarAsRead() throws Exception {
		for (String name : new String[] { "shop.xsd", "shop-cal.xml", "shop-def.xml" }) {
			Files.copy(Paths.get(path(name)), dir.resolve(name));
		}
		Path cut = dir.resolve("odd-cut.xbrl");
		Files.writeString(cut, Files.readString(Paths.get(path("odd.xbrl"))).replace("</xbrli:xbrl>", ""));
		List<String> xbrl = run(cut.toString(), Feature.x, Specification.XBRL);

		assertTrue(Files.readString(dir.resolve("schema.csv")).contains("##odd-cut.xbrl##XML document structures must start and end"));
		assertEquals(1, rows(xbrl, "X67_1").size(), xbrl.toString());
	}

	@Test
	void aTaxonomyGivenByAbsolutePathHasItsLocatorsFound() throws Exception {
		List<String> xbrl = run(path("shop.xsd"), Feature.s, Specification.XBRL);

		assertEquals(List.of(), xbrl);
	}

	@Test
	void aFactInAContextWithoutSegmentIsNotValidAgainstASegmentHypercube() throws Exception {
		List<String> dimension = run(path("odd.xbrl"), Feature.x, Specification.DIMENSION);

		List<String> d26 = rows(dimension, "D26");
		assertEquals(1, d26.size(), dimension.toString());
		assertTrue(d26.get(0).startsWith("D26##E##20##") && d26.get(0).contains("{Shipped} ({12}, context {c1}"), d26.toString());
	}

	@Test
	void usgaapChecksAContextWithoutSegment() throws Exception {
		List<String> usgaap = run(path("odd.xbrl"), Feature.x, Specification.USGAAP);

		// the fact rules run for each of the four facts of the context without segment
		assertEquals(4, rows(usgaap, "US154").size(), usgaap.toString());
	}

	@Test
	void esefReadsTheImportsOfTheTaxonomy() throws Exception {
		List<String> esef = run(path("odd.xbrl"), Feature.x, Specification.ESEF);

		// the taxonomy imports only the XBRL schemas, not the ESEF core one
		assertEquals(List.of("ESEF18_1##E##-1##-1####ESEF rule ESEF18 (case 1)."), rows(esef, "ESEF18_1"));
	}

	@Test
	void anArcroleUsedOnAnArcItIsNotDeclaredForIsReported() throws Exception {
		List<String> xbrl = run(path("usedon.xsd"), Feature.s, Specification.XBRL);

		assertEquals(List.of("X107_3##E##9##123##usedon-gen.xml##arcroleType {http://xbrl.org/arcrole/2008/variable-set} is not declared usedOn {variableArc} (id {variable-set}) but used on {arc}."),
				xbrl);
	}
}
