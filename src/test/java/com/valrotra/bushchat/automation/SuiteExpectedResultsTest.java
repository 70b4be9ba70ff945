package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.jCComponents.pipit.application.PipitProperty;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The runner on small suites of test resources: the enumeration suite "enumsuite" (a member of the
 * domain written with the instance's own prefix, and a value outside the domain expected as the
 * specification's error code), the oimxbrl keyword on the XBRL suite "suites" and the trr_v4 keyword
 * on "trrsuite", whose report (test resources "ixbrl") cannot be transformed.
 */
class SuiteExpectedResultsTest {

	@TempDir
	Path dir;

	private final String home = System.getProperty("user.home");

	private Object repository;

	@BeforeEach
	void copySuites() throws Exception {
		repository = BushchatConfig.BUSHCHAT_POLICY.getProperty(PipitProperty.repository_local);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				Paths.get(SuiteExpectedResultsTest.class.getResource("/repository").toURI()).toString());
		System.setProperty("user.home", dir.toString());
		for (String suite : new String[] { "enumsuite", "suites", "trrsuite" }) {
			URL url = SuiteExpectedResultsTest.class.getResource(suite);
			try (Stream<Path> files = Files.list(Paths.get(url.toURI()))) {
				for (Path f : files.collect(Collectors.toList())) {
					Files.copy(f, dir.resolve(f.getFileName()));
				}
			}
		}
		for (String f : new String[] { "faulty.xhtml", "example.xsd" }) {
			Files.copy(Paths.get(SuiteExpectedResultsTest.class.getResource("/com/valrotra/bushchat/ixbrl/" + f).toURI()), dir.resolve(f));
		}
	}

	@AfterEach
	void restore() {
		System.setProperty("user.home", home);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				repository == null ? PipitProperty.repository_local.getDefaultValue() : repository);
	}

	private void run(String... lines) throws Exception {
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
		try {
			BushchatAutomation.main(new String[0]);
		} finally {
			System.setIn(in);
		}
	}

	/** The report rows of one variation, joined. */
	private String rows(String spec, String id) throws Exception {
		return Files.readAllLines(dir.resolve(spec + ".csv")).stream().filter(l -> l.contains("," + id + ",")).collect(Collectors.joining("|"));
	}

	@Test
	void enumerationValueIsResolvedWithTheInstancePrefix() throws Exception {
		run(dir.resolve("enum-index.xml").toString(), "ext_enumeration", "Y");
		// paint:Red is pt:Red of the domain: no error
		assertTrue(rows("ext_enumeration", "V-01").endsWith(",,Pass"), rows("ext_enumeration", "V-01"));
	}

	@Test
	void expectedSpecificationCodeIsFoundInTheMessage() throws Exception {
		run(dir.resolve("enum-index.xml").toString(), "ext_enumeration", "Y");
		String v2 = rows("ext_enumeration", "V-02");
		assertTrue(v2.contains(",enumie:InvalidFactValue,enumie:InvalidFactValue: ") && v2.endsWith(",Pass"), v2);
	}

	@Test
	void oimxbrlSuiteComparesTheExpectedResult() throws Exception {
		run(dir.resolve("xbrl-index.xml").toString(), "oimxbrl", "N");
		assertTrue(rows("oimxbrl", "V-01").equals("xbrl-testcase.xml,V-01,valid,Pass"), rows("oimxbrl", "V-01"));
		assertTrue(!rows("oimxbrl", "V-02").isEmpty(), "a row for every variation");
	}

	@Test
	void trrSuitePassesAnInvalidReportThatCannotBeTransformed() throws Exception {
		run(dir.resolve("trr-index.xml").toString(), "trr_v4", "Y");
		// the messages of the one row are joined with tab and carriage return
		String report = Files.readString(dir.resolve("trr_v4.csv")).trim();
		assertTrue(report.contains(",T-1,invalid,") && report.endsWith(",Pass"), report);
	}
}
