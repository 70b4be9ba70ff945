/*
 * Copies an inline report written with registry 4 number formats, its example schema and the two
 * XBRL 2.1 schemas into a temporary folder. It then runs Bushchat through command-line arguments
 * with the IXBRL specification and -X, and passes only if IXBRL.csv exists and has no lines.
 */
package com.valrotra.bushchat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The iXBRL report of test resources "ixbrl" written with the formats of transformation registry 4
 * (2020-02-12): num-dot-decimal and num-comma-decimal are registered formats.
 */
class IXBRLTrr4Test {

	@TempDir
	Path dir;

	@Test
	void reportInRegistry4FormatsIsClean() throws Exception {
		for (String f : new String[] { "example.xsd", "report-trr4.xhtml" }) {
			try (InputStream in = getClass().getResourceAsStream("ixbrl/" + f)) {
				Files.copy(in, dir.resolve(f));
			}
		}
		Path repo = Files.createDirectories(dir.resolve("repo/www.xbrl.org/2003"));
		for (String xsd : new String[] { "xbrl-instance-2003-12-31.xsd", "xbrl-linkbase-2003-12-31.xsd" }) {
			try (InputStream in = getClass().getResourceAsStream("/repository/www.xbrl.org/2003/" + xsd)) {
				Files.copy(in, repo.resolve(xsd));
			}
		}
		Path out = Files.createDirectories(dir.resolve("out"));
		// The input path comes first, then -o for the output folder, -r for the repository, -sp
		// for the specification list and -X. Files.readAllLines throws if no IXBRL.csv was
		// written, so the empty list shows a report that was written and is empty.
		new Bushchat(new String[] { dir.resolve("report-trr4.xhtml").toString(), "-o", out.toString(), "-r",
				dir.resolve("repo").toString(), "-sp", "IXBRL", "-X" }).validate();
		assertEquals(List.of(), Files.readAllLines(out.resolve("IXBRL.csv")));
	}
}
