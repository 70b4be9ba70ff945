/*
 * Feeds BushchatDelta.performDelta two report paths and reads the diff JSON at the path it
 * returns. Most tests write small OIM JSON reports by hand. The last passes two instances, which
 * are first converted to JSON files beside them. The tests cover a changed value, an added fact
 * and a removed fact, equal reports giving '[]', period and number forms that count as the same,
 * and the refusal of a single path.
 */
package com.valrotra.bushchat.delta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.valrotra.bushchat.utils.BushchatConfig;
import com.valrotra.jCComponents.pipit.application.PipitProperty;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BushchatDeltaTest {

	@TempDir
	Path dir;

	/**
	 * Entity sc:E1, monetary type and EUR unit are fixed. The ids differ between the two reports
	 * of each test, so facts are paired by their aspects, not by oim:id.
	 */
	private static String fact(String id, String concept, String period, String value) {
		return "{\"oim:id\":\"" + id + "\",\"oim:concept\":\"ex:" + concept + "\",\"oim:entity\":\"sc:E1\",\"oim:period\":\"" + period
				+ "\",\"oim:type\":\"{http://www.xbrl.org/2003/instance}monetaryItemType\",\"oim:unit\":[[\"iso4217:EUR\"],[]],\"oim:value\":\""
				+ value + "\"}";
	}

	/** A report in the OIM JSON the delta reads: facts at 3, footnotes at 4, prefixes at 5. */
	private Path report(String name, String... facts) throws Exception {
		// The three empty objects only fill positions 0 to 2.
		String json = "[{},{},{},{\"facts\":[" + String.join(",", facts) + "]},{\"footnotes\":[]},"
				+ "{\"prefixMap\":{\"ex\":\"http://example.com/ex\",\"sc\":\"http://example.com/scheme\",\"iso4217\":\"http://www.xbrl.org/2003/iso4217\"}}]";
		return Files.writeString(dir.resolve(name), json, StandardCharsets.UTF_8);
	}

	@Test
	void diffNamesTheFactWhoseValueChanged() throws Exception {
		Path before = report("before.json", fact("f1", "Assets", "2020-12-31", "100"), fact("f2", "Cash", "2020-12-31", "40"));
		// Assets goes from 100 to 120; Cash keeps 40, but its period is written as
		// 2021-01-01T00:00:00.
		Path after = report("after.json", fact("a1", "Assets", "2020-12-31", "120"), fact("a2", "Cash", "2021-01-01T00:00:00", "40"));

		String diff = Files.readString(Path.of(BushchatDelta.performDelta(new String[] { before.toString(), after.toString() })));

		assertTrue(diff.contains("\"concept\":\"ex:Assets\"") && diff.contains("\"value\":\"120\"") && diff.contains("\"old_value\":\"100\""), diff);
		// The end of 2020 written as midnight of the next day is the same period: Cash is unchanged.
		assertTrue(!diff.contains("Cash"), diff);
	}

	@Test
	void sameReportsGiveAnEmptyDiffAndOneFileIsRefused() throws Exception {
		// '1,000' and '1000' count as equal, so the diff is exactly '[]'.
		Path a = report("a.json", fact("f1", "Assets", "2020-12-31", "1,000"));
		Path b = report("b.json", fact("g1", "Assets", "2020-12-31", "1000"));
		assertEquals("[]", Files.readString(Path.of(BushchatDelta.performDelta(new String[] { a.toString(), b.toString() }))));
		// With one path there is nothing to compare against.
		assertThrows(IllegalArgumentException.class, () -> BushchatDelta.performDelta(new String[] { a.toString() }));
	}

	@Test
	void pureUnitWithTheUndeclaredXbrliPrefixIsCompared() throws Exception {
		// the prefix map does not declare xbrli; the entity and dimension lookups default it
		Path a = report("a.json", fact("f1", "Ratio", "2020-12-31", "5").replace("iso4217:EUR", "xbrli:pure"));
		Path b = report("b.json", fact("g1", "Ratio", "2020-12-31", "5").replace("iso4217:EUR", "xbrli:pure"));
		assertEquals("[]", Files.readString(Path.of(BushchatDelta.performDelta(new String[] { a.toString(), b.toString() }))));
	}

	@Test
	void factOfOnlyOneReportIsAddedOrRemoved() throws Exception {
		Path before = report("before.json", fact("f1", "Cash", "2020-12-31", "40"));
		Path after = report("after.json", fact("a1", "Equity", "2020-12-31", "40"));

		String diff = Files.readString(Path.of(BushchatDelta.performDelta(new String[] { before.toString(), after.toString() })));

		// The added Equity fact comes first in the diff, with a null old value; the removed Cash
		// fact has a null new value.
		assertTrue(diff.contains("[{\"aspect\":[{\"concept\":\"ex:Equity\"") && diff.contains("{\"value\":\"40\",\"old_value\":null}"), diff);
		assertTrue(diff.contains("\"concept\":\"ex:Cash\"") && diff.contains("{\"value\":null,\"old_value\":\"40\"}"), diff);
	}

	@Test
	void instancesAreComparedThroughTheirOimJson() throws Exception {
		for (String f : new String[] { "ex.xsd", "ex-definition.xml", "valid.xbrl" }) {
			Files.copy(Paths.get(BushchatDeltaTest.class.getResource("/com/valrotra/bushchat/automation/suites/" + f).toURI()), dir.resolve(f));
		}
		// Every '>100<' becomes '>120<', which the expected diff ties to the Assets fact alone.
		Files.writeString(dir.resolve("changed.xbrl"), Files.readString(dir.resolve("valid.xbrl")).replace(">100<", ">120<"));
		// the XBRL 2.1 and dimension schemas come from the test repository, not the network
		Object repository = BushchatConfig.BUSHCHAT_POLICY.getProperty(PipitProperty.repository_local);
		BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
				Paths.get(BushchatDeltaTest.class.getResource("/repository").toURI()).toString());
		String diff;
		try {
			diff = Files.readString(Path.of(BushchatDelta.performDelta(
					new String[] { dir.resolve("valid.xbrl").toString(), dir.resolve("changed.xbrl").toString() })));
		} finally {
			// Restored in finally so a failing delta does not leave the test repository in place.
			BushchatConfig.BUSHCHAT_POLICY.setProperty(PipitProperty.repository_local,
					repository == null ? PipitProperty.repository_local.getDefaultValue() : repository);
		}

		// Facts from instances carry the bare concept name 'Assets', unlike the 'ex:Assets' of the
		// hand-written reports.
		assertTrue(diff.contains("\"concept\":\"Assets\"") && diff.contains("{\"value\":\"120\",\"old_value\":\"100\"}"), diff);
		assertTrue(!diff.contains("Sales"), diff);
		// The conversion leaves valid.json and changed.json beside the instances.
		assertTrue(Files.exists(dir.resolve("valid.json")) && Files.exists(dir.resolve("changed.json")));
	}
}
