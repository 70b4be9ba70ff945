/*
 * Drives BushchatAutomation.main as a user would, feeding its answers on standard input and
 * capturing standard error. The answers are the index path, the suite keyword, Y or N, and for
 * formula one more line. Before each test, the repository_local policy property is pointed at the
 * classpath repository, user.home is pointed at the temporary folder, and the suites are copied
 * there. After each test both are restored. The per-specification CSV reports are then read from
 * that folder.
 */
package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.jCComponents.pipit.application.PipitProperty;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The runner as a user starts it: index path, suite keyword and Y/N on stdin; the small suites of
 * test resources "suites" each hold one clean variation and one that expects an error.
 */
class BushchatAutomationTest {

	@TempDir
	Path dir;

	/**
	 * Captured when the test instance is created, before copySuites changes user.home.
	 */
	private final String home = System.getProperty("user.home");

	/**
	 * The policy's previous repository value; if it was null, the property's default is put back
	 * instead.
	 */
	private Object repository;

	@BeforeEach
	void copySuites() throws Exception {
		// the XBRL 2.1, dimension and formula schemas come from the test repository, not the network
		repository = BushchatConfig.BUSHCHAT_POLICY.getProperty(PipitProperty.repository_local);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				Paths.get(BushchatAutomationTest.class.getResource("/repository").toURI()).toString());
		System.setProperty("user.home", dir.toString());
		URL suites = BushchatAutomationTest.class.getResource("suites");
		try (Stream<Path> files = Files.list(Paths.get(suites.toURI()))) {
			for (Path f : files.collect(Collectors.toList())) {
				Files.copy(f, dir.resolve(f.getFileName()));
			}
		}
	}

	@AfterEach
	void restore() {
		System.setProperty("user.home", home);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				repository == null ? PipitProperty.repository_local.getDefaultValue() : repository);
	}

	/**
	 * Joins the answers with newlines and adds a final one, so each answer is a line of its own.
	 * Standard input and standard error are swapped and then put back in finally, even if main
	 * throws. The captured standard error is returned decoded as UTF-8.
	 */
	private String run(String... lines) throws Exception {
		InputStream in = System.in;
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
		System.setErr(new PrintStream(buffer, true, "UTF-8"));
		try {
			BushchatAutomation.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setErr(err);
		}
		return buffer.toString("UTF-8");
	}

	/** The report row of one variation. */
	private String row(String spec, String id) throws Exception {
		// Matches the id only as a whole comma-delimited column. It returns an empty string when
		// no row matches, so the endsWith checks fail instead of throwing.
		return Files.readAllLines(dir.resolve(spec + ".csv")).stream().filter(l -> l.contains("," + id + ",")).findFirst().orElse("");
	}

	@Test
	void xbrlSuiteFindsTheUndefinedContext() throws Exception {
		run(dir.resolve("xbrl-index.xml").toString(), "xbrl", "N");
		// With N the report has only four columns; a valid variation and an invalid one that
		// reports an error both count as Pass.
		assertEquals(List.of("File Name,Variation ID,Expected Result,Validator Status", "xbrl-testcase.xml,V-01,valid,Pass",
				"xbrl-testcase.xml,V-02,invalid,Pass"), Files.readAllLines(dir.resolve("xbrl.csv")));
	}

	@Test
	void dimensionSuiteMatchesTheExpectedCode() throws Exception {
		// With Y the row also carries the expected code and the matching bracketed message.
		run(dir.resolve("dimension-index.xml").toString(), "dimension", "Y");
		assertTrue(row("dimension", "V-01").endsWith(",Pass"), row("dimension", "V-01"));
		String v2 = row("dimension", "V-02");
		assertTrue(v2.contains(",V-02,D26,[D26] ") && v2.endsWith(",Pass"), v2);
	}

	@Test
	void dimensionSuiteFailsAMissingSchemaErrorAndGoesOn() throws Exception {
		// V-11 fails, but the run goes on and still judges V-12.
		run(dir.resolve("dimension-schema-index.xml").toString(), "dimension", "N");
		assertTrue(row("dimension", "V-11").endsWith(",Fail"), row("dimension", "V-11"));
		assertTrue(row("dimension", "V-12").endsWith(",Pass"), row("dimension", "V-12"));
	}

	@Test
	void formulaSuiteCountsTheAssertionResults() throws Exception {
		run(dir.resolve("formula-index.xml").toString(), "formula", "N", "false");
		assertTrue(row("formula", "V-01").endsWith(",Pass"), row("formula", "V-01"));
		assertTrue(row("formula", "V-02").endsWith(",Pass"), row("formula", "V-02"));
	}

	@Test
	void missingIndexIsReported() throws Exception {
		// A missing index is reported on standard error together with its path.
		String err = run(dir.resolve("nothing.xml").toString(), "xbrl", "N");
		assertTrue(err.contains("Index file not found : " + dir.resolve("nothing.xml")), err);
	}
}
