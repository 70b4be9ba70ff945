/*
 * Gives CompareFormulaExcel.main the same output folder as both of its console answers, then
 * checks the formulaError.txt it writes into that folder's parent.
 */
package com.valrotra.bushchat.automation.multiinstance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompareFormulaExcelTest {

	@TempDir
	Path dir;

	@Test
	void formulaErrorListsTheLabelWithoutHash() throws Exception {
		Path run = Files.createDirectories(dir.resolve("output"));
		// Fields are separated by ##; the last one starts with the label va_typo before ' : '.
		Files.writeString(run.resolve("FORMULA.csv"),
				"F13##E##38##149##pots-formula.xml##va_typo : err:XPST0003 Incomplete FLWOR expression\n");
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream((run + "\n" + run + "\n").getBytes(StandardCharsets.UTF_8)));
		try {
			CompareFormulaExcel.main(new String[0]);
		} finally {
			System.setIn(in);
		}

		// The label appears in brackets with no # around it.
		assertEquals("FORMULA.csv-[va_typo]\n", Files.readString(dir.resolve("formulaError.txt")));
	}
}
