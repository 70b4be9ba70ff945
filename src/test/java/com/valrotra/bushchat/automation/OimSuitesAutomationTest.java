/*
 * Runs BushchatAutomation.main on small OIM suites and a digital-signature suite by feeding its
 * console answers through System.in. It then reads the report <keyword>.csv from the temporary
 * folder, which also serves as user.home and holds the copied suite. Setup swaps the local
 * repository property and user.home, and teardown restores both, so each test starts from the same
 * state. The signature test builds its two report packages as zips at run time.
 */
package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.jCComponents.pipit.application.PipitProperty;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The runner on suites whose reports are xBRL-CSV, xBRL-JSON or signed report packages: each suite
 * of test resources "oim" holds one clean variation and one that expects an error code.
 */
class OimSuitesAutomationTest {

	@TempDir
	Path dir;

	/**
	 * Read when the test instance is created, before setup redirects user.home, so teardown can
	 * put the real value back.
	 */
	private final String home = System.getProperty("user.home");

	private Object repository;

	@BeforeEach
	void copySuites() throws Exception {
		// the XBRL 2.1 and dimension schemas come from the test repository, not the network
		repository = BushchatConfig.BUSHCHAT_POLICY.getProperty(PipitProperty.repository_local);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				Paths.get(OimSuitesAutomationTest.class.getResource("/repository").toURI()).toString());
		// Whatever the runner resolves against user.home now lands in the temporary folder.
		System.setProperty("user.home", dir.toString());
		try (Stream<Path> files = Files.list(Paths.get(OimSuitesAutomationTest.class.getResource("oim").toURI()))) {
			// Only the top level is copied; Files.copy on a subfolder would create it empty.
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

	/** Runs the runner on the index with the keyword, without messages, and gives its report. */
	private List<String> run(String index, String keyword) throws Exception {
		java.io.InputStream in = System.in;
		// Three answers, each ending in a newline: the absolute index path, the keyword and N.
		System.setIn(new ByteArrayInputStream((dir.resolve(index) + "\n" + keyword + "\nN\n").getBytes(StandardCharsets.UTF_8)));
		try {
			BushchatAutomation.main(new String[0]);
		} finally {
			// Restored in finally so a failing run does not leave later tests reading from this
			// stream.
			System.setIn(in);
		}
		return Files.readAllLines(dir.resolve(keyword + ".csv"));
	}

	@Test
	void xbrlcsvSuiteFindsTheMisspeltColumn() throws Exception {
		// An invalid variation with status Pass means the runner reported what the suite expected.
		assertEquals(List.of("File Name,Variation ID,Expected Result,Validator Status", "orchard-300-csv-testcase.xml,V-CSV-1,valid,Pass",
				"orchard-300-csv-testcase.xml,V-CSV-2,invalid,Pass"), run("csv-index.xml", "xbrlcsv"));
	}

	@Test
	void oimSuiteChecksJsonAndCsvReports() throws Exception {
		assertEquals(List.of("File Name,Variation ID,Expected Result,Validator Status", "orchard-100-json-testcase.xml,V-JSON-1,valid,Pass",
				"orchard-100-json-testcase.xml,V-JSON-2,invalid,Pass", "orchard-300-csv-testcase.xml,V-CSV-1,valid,Pass",
				"orchard-300-csv-testcase.xml,V-CSV-2,invalid,Pass"), run("oim-index.xml", "oim"));
	}

	@Test
	void calculationSuiteFindsTheOverPreciseValue() throws Exception {
		assertEquals(List.of("File Name,Variation ID,Expected Result,Validator Status", "orchard-calc-testcase.xml,V-CALC-1,valid,Pass",
				"orchard-calc-testcase.xml,V-CALC-2,invalid,Pass"), run("calc-index.xml", "calculation"));
	}

	@Test
	void digitalsignatureSuiteReadsThePackagesGivenAsZips() throws Exception {
		// The digest is 'sha256:' followed by 32 repetitions of two hex digits, 64 characters in
		// all, the length of a SHA-256 digest in hex.
		String sig = "{\"documentInfo\": {\"documentType\": \"https://xbrl.org/WGWD/YYYY-MM-DD/d6\"}, \"signatureTarget\": \"reportPackage.json\", "
				+ "\"targetDigest\": \"sha256:" + "3f".repeat(32) + "\"}";
		pack("orchard-good.zip", "sha256", "orchardsig.json", sig);
		// The bad package differs only in its header: signature type sha1, and the file name
		// 'orchard:sig.json', which names no entry because the signature is always stored as
		// orchardsig.json.
		pack("orchard-bad.zip", "sha1", "orchard:sig.json", sig);
		assertEquals(List.of("File Name,Variation ID,Expected Result,Validator Status", "dgs-index.csv,orchard-bad.zip,invalid,Pass",
				"dgs-index.csv,orchard-good.zip,valid,Pass"), run("dgs-index.csv", "digitalsignature"));
	}

	/** A report package whose signature header names the signature type and file. */
	private void pack(String zip, String type, String fileName, String sig) throws Exception {
		String header = "{\"documentInfo\": {\"documentType\": \"https://xbrl.org/WGWD/YYYY-MM-DD/d6\"}, \"signatures\": [{\"type\": "
				+ "\"https://xbrl.org/WGWD/YYYY-MM-DD/d6/conformance/" + type + "\", \"filename\": \"" + fileName
				+ "\", \"targets\": [\"reportPackage.json\"]}]}";
		// Closing the ZipOutputStream writes the zip's central directory before the file stream
		// closes; without it the package cannot be read.
		try (OutputStream out = Files.newOutputStream(dir.resolve(zip)); ZipOutputStream z = new ZipOutputStream(out)) {
			String[][] entries = { { "META-INF/report-d6.json", header }, { "META-INF/signatures/orchardsig.json", sig },
					{ "META-INF/reportPackage.json", "{\"documentInfo\": {\"documentType\": \"https://xbrl.org/report-package/2023/xbri\"}}" } };
			for (String[] e : entries) {
				// All entries sit under one top folder, orchardpkg, with META-INF inside it.
				z.putNextEntry(new ZipEntry("orchardpkg/" + e[0]));
				z.write(e[1].getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			}
		}
	}
}
