/*
 * Writes an index and one testcase of four transform variations, then runs
 * TREG4AutomationTest.processAutomation on it. It reads the HTML report whose path is returned,
 * expected beside the index as trr4.html.
 */
package com.valrotra.bushchat.automation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TREG4AutomationTestTest {

	@TempDir
	Path dir;

	@Test
	void harnessChecksInputAndOutputOfEachVariation() throws Exception {
		// The testcase uri is relative and is found next to the index.
		Files.write(dir.resolve("index.xml"), List.of("<testcases><testcase uri='t.xml'/></testcases>"), StandardCharsets.UTF_8);
		// badInput expects a rejection through error='true' and is counted a pass.
		Files.write(dir.resolve("t.xml"), List.of("<testcase>",
				"<variation id='ok' transform='ixt:num-dot-decimal' input='1,234.50' output='1234.50'/>",
				"<variation id='badInput' transform='ixt:num-dot-decimal' input='1.234,50' error='true'/>",
				"<variation id='badDate' transform='ixt:date-day-month-year' input='31.13.2020' output='2020-13-31'/>",
				"<variation id='unknown' transform='ixt:num-word-en' input='seven' output='7'/>",
				"</testcase>"), StandardCharsets.UTF_8);

		String out = TREG4AutomationTest.processAutomation(dir.resolve("index.xml").toFile(), "trr4");

		assertEquals(dir.resolve("trr4.html").toString(), out);
		Document report = Jsoup.parse(new File(out), "UTF-8");
		// td:eq(6) is zero-based, so this is the seventh cell of each row, one row per variation
		// in file order.
		assertEquals(List.of("Pass", "Pass", "Fail", "Not run"), report.select("tr td:eq(6)").eachText());
	}
}
