/*
 * Exercises static helpers of AutomationTest on inputs written into a temporary folder. It reads a
 * variation's data node into a Variation and lists the test case URIs of an index file. It also
 * writes the CSV report from rows built by getTestCaseInfo and turns the errors and warnings of an
 * ErrorTraceImpl into bracketed code strings.
 */
package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrotra.bushchat.automation.pojo.Variation;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutomationTestTest {

	@TempDir
	Path dir;

	/**
	 * Writes each line followed by a line separator, in UTF-8, and returns the file.
	 */
	private File write(String name, String... lines) throws Exception {
		return Files.write(dir.resolve(name), List.of(lines), StandardCharsets.UTF_8).toFile();
	}

	@Test
	void dataNodeGivesTheEntryPointsOfTheFirstReadMeFirstKind() throws Exception {
		// Only the instance is marked readMeFirst, so the variation's kind becomes INSTANCE while
		// the xsd entry keeps false. The taxonomy package is kept by its file name.
		File testcase = write("t.xml", "<testcase><variation id='v1'><data>",
				"<xsd readMeFirst='false'>a.xsd</xsd>",
				"<instance readMeFirst='true'>a.xbrl</instance>",
				"<taxonomyPackage>p.zip</taxonomyPackage>",
				"</data></variation></testcase>");
		Variation variation = new Variation();
		AutomationTest.processDataNode(variation, AutomationTest.getNodeListFromFile(testcase, "data").item(0));

		assertEquals(ReadMeFirstEnum.INSTANCE, variation.getReadMeFirst());
		assertEquals("a.xbrl", variation.getInstance().get(0).getFileName());
		assertTrue(variation.getInstance().get(0).isReadMeFirst());
		assertFalse(variation.getXsd().get(0).isReadMeFirst());
		assertEquals("p.zip", variation.getTaxonomyPackages().get(0).getFileName());
	}

	@Test
	void indexListsTheTestCaseFiles() throws Exception {
		// URIs with surrounding spaces come back trimmed. An index that does not exist gives an
		// empty list, not an exception.
		File index = write("index.xml", "<testcases><testcase uri=' a/t1.xml '/><testcase uri='t2.xml'/></testcases>");
		assertEquals(List.of("a/t1.xml", "t2.xml"), AutomationTest.processIndexFile(index));
		assertEquals(List.of(), AutomationTest.processIndexFile(new File(dir.toFile(), "missing.xml")));
	}

	@Test
	void reportHasOneRowPerVariationAndKeepsItsColumns() throws Exception {
		// The boolean becomes the last column: true gives Pass, false gives Fail. The v1 row
		// carries no message column.
		String row = AutomationTest.getTestCaseInfo("t.xml", "v2", "invalid", "Context c9 missing, fact f1", true);
		AutomationTest.generateFile(List.of(AutomationTest.getTestCaseInfo("t.xml", "v1", "valid", false), row),
				dir.toString(), "xbrl", true);

		List<String> csv = Files.readAllLines(dir.resolve("xbrl.csv"));
		assertEquals("File Name,Variation ID,Expected Result,Bushchat Result,Validator Status", csv.get(0));
		assertEquals("t.xml,v1,valid,Fail", csv.get(1));
		// Commas of the messages would add columns: they become semicolons.
		assertEquals("t.xml,v2,invalid,Context c9 missing; fact f1,Pass", csv.get(2));
	}

	@Test
	void reportedErrorsCarryTheirCodeForTheMatching() {
		// Both the error and the warning come back, in the order they were stored, each prefixed
		// with its code in brackets.
		ErrorTraceImpl trace = new ErrorTraceImpl();
		trace.hoardError("D4", 3, 1, "Hypercube h1 is not abstract", null, "a.xsd");
		trace.hoardWarning("X11", 7, 2, "Numeric fact f1 has neither decimals nor precision", null, "a.xbrl");

		assertEquals(List.of("[D4] Hypercube h1 is not abstract", "[X11] Numeric fact f1 has neither decimals nor precision"),
				AutomationTest.getBushchatErrorMsg(trace));
	}
}
