package com.valrotra.bushchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.jCComponents.ixbrl.util.TransformerUtility;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Inline XBRL runs on a small report (test resources "ixbrl/inherited.xhtml": a footnote whose
 * language comes from the html element, two facts equal at their precision, an embedded image):
 * a malformed copy, a relative report path, the extension functions of the transformation and
 * the footnote's language.
 */
class InlineReportRunTest {

	@TempDir
	Path dir;

	private Path out;

	private String report;

	@BeforeEach
	void copyReport() throws Exception {
		for (String f : new String[] { "example.xsd", "inherited.xhtml" }) {
			try (InputStream in = getClass().getResourceAsStream("ixbrl/" + f)) {
				Files.copy(in, dir.resolve(f));
			}
		}
		report = Files.readString(dir.resolve("inherited.xhtml"));
		Path repo = Files.createDirectories(dir.resolve("repo/www.xbrl.org/2003"));
		for (String xsd : new String[] { "xbrl-instance-2003-12-31.xsd", "xbrl-linkbase-2003-12-31.xsd" }) {
			try (InputStream in = getClass().getResourceAsStream("/repository/www.xbrl.org/2003/" + xsd)) {
				Files.copy(in, repo.resolve(xsd));
			}
		}
		out = Files.createDirectories(dir.resolve("out"));
	}

	private void validate(String input, String specs) throws Exception {
		new Bushchat(new String[] { input, "-o", out.toString(), "-r", dir.resolve("repo").toString(), "-sp", specs, "-X" })
				.validate();
	}

	private List<String> codes(String csv) throws Exception {
		return Files.readAllLines(out.resolve(csv)).stream().map(l -> l.split("##")[0]).collect(Collectors.toList());
	}

	private static Set<Thread> consumers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Consumer") && t.isAlive())
				.collect(Collectors.toSet());
	}

	@Test
	void malformedReportEndsWithItsParseError() throws Exception {
		Files.writeString(dir.resolve("malformed.xhtml"), report.replace("<p><ix:footnote", "<p><b><ix:footnote"));
		Set<Thread> before = consumers();

		validate(dir.resolve("malformed.xhtml").toString(), "IXBRL");

		assertTrue(Files.readString(out.resolve("ixbrl_schema.csv")).contains("must be terminated by the matching end-tag"));
		// the report is read up to the error, which stands after its last inline element
		assertEquals(List.of(), codes("IXBRL.csv"));
		Set<Thread> left = consumers();
		left.removeAll(before);
		assertEquals(Set.of(), left);
	}

	@Test
	void relativeReportPathRunsTheChild() throws Exception {
		String relative = Path.of("").toAbsolutePath().relativize(dir.resolve("inherited.xhtml")).toString();

		validate(relative, "IXBRL,DIMENSION");

		assertTrue(Files.exists(out.resolve("DIMENSION.csv")));
		assertTrue(Files.exists(dir.resolve("default_output.xbrl")));
	}

	@Test
	void transformationRoundsAtPrecisionAndChecksEmbeddedImages() throws Exception {
		TransformerUtility.transformToXBRL(dir.resolve("inherited.xhtml").toString());
		// 1234 and 1249 are both 1200 at precision 2: the second is a consistent duplicate
		String xbrl = Files.readString(dir.resolve("default_output.xbrl"));
		assertTrue(xbrl.contains("id=\"rev1\">1234<"), xbrl);
		assertFalse(xbrl.contains("rev2"), xbrl);

		Path gif = dir.resolve("gif.xhtml");
		Files.writeString(gif, report.replace("data:image/png", "data:image/gif"));
		Exception e = assertThrows(Exception.class, () -> TransformerUtility.transformToXBRL(gif.toString()));
		assertTrue(e.getMessage().contains("ix:InvalidImage: The image embedded at line 28, column 142 is not valid: "
				+ "incorrectMIMETypeSpecified (declared image/gif, content image/png)"), e.getMessage());

		// an SVG without XML declaration: its content type cannot be told, the report is transformed
		Path svg = dir.resolve("svg.xhtml");
		Files.writeString(svg, report.replaceAll("data:image/png;base64,[^\"]*", "data:image/svg+xml;base64,"
				+ java.util.Base64.getEncoder().encodeToString("<svg xmlns=\"http://www.w3.org/2000/svg\"/>".getBytes())));
		TransformerUtility.transformToXBRL(svg.toString());
	}

	@Test
	void footnoteTakesTheLanguageOfItsAncestor() throws Exception {
		validate(dir.resolve("inherited.xhtml").toString(), "IXBRL");

		assertEquals(List.of(), codes("IXBRL.csv"));
	}
}
