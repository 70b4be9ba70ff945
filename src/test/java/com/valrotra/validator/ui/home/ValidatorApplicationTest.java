package com.valrotra.validator.ui.home;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidatorApplicationTest {

	@TempDir
	Path dir;

	private String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			ValidatorApplication.handleArguments(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}

	@Test
	void helpListsTheOptions() throws Exception {
		String out = run("--help");
		assertTrue(out.contains(" -i ") && out.contains(" -s ") && out.contains(" -sp "), out);
	}

	@Test
	void eachFileOfTheCommaListIsAnInputOfItsOwn() throws Exception {
		Path a = Files.createFile(dir.resolve("a.xbrl"));
		Path b = dir.resolve("b.xbrl");

		String out = run("-i", a + "," + b, "-sp", "DIMENSION");

		assertTrue(out.lines().anyMatch(l -> l.equals("Input file not found: " + b)), out);
		assertFalse(out.contains("Input file not found: " + a), out);
	}

	@Test
	void missingInputIsReportedWithTheHelp() throws Exception {
		String out = run("-sp", "DIMENSION");
		assertTrue(out.contains("No input files"), out);
		assertTrue(out.contains(" -i "), out);
	}
}
