/*
 * Runs Blacklist.main on an output folder that holds one subfolder with a FORMULAout.csv and one
 * empty subfolder, passing va_clay as the name to leave out. error.csv must list the CSV's
 * absolute path with va_margin only, and NoFormulaOut.txt must name the empty folder.
 */
package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlacklistTest {

	@TempDir
	Path dir;

	@Test
	void reportsGoInsideTheOutputFolder() throws Exception {
		Path output = Files.createDirectories(dir.resolve("output"));
		Path out = Files.createDirectories(output.resolve("pots")).resolve("FORMULAout.csv");
		// Two Header/Footer blocks with identical footers, so the only thing that keeps va_clay
		// out of error.csv is its being named on the command line.
		Files.writeString(out, "Header##Value Assertion##va_clay##va_clay\nFooter##0##1##0##\n"
				+ "Header##Value Assertion##va_margin##va_margin\nFooter##0##1##0##\n");
		Files.createDirectories(output.resolve("empty"));

		Blacklist.main(new String[] { output.toString(), "va_clay" });

		assertEquals(out.toAbsolutePath() + ",va_margin\n", Files.readString(output.resolve("error.csv")));
		assertTrue(Files.readString(output.resolve("NoFormulaOut.txt")).contains("empty"));
	}
}
