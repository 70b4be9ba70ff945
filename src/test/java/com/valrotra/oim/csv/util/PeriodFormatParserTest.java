/*
 * Calls PeriodFormatParser.parseDate directly on xBRL-CSV period strings and compares the results
 * with OIM period text. Durations come back as "start/end" with an end that is exclusive, and a
 * trailing @start or @end turns a period into a single instant. Strings that cannot be parsed give
 * null and an error in the shared trace. Each parser gets a new error hamper, but every one of
 * them files its XBRLCSV errors into the same trace field of the test instance.
 */
package com.valrotra.oim.csv.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.woods.ErrorTraceFactory;
import com.valrotra.jCComponents.woods.ErrorTraceImpl;
import com.valrotra.verify.engine.ErrorHamperImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The xBRL-CSV period formats, each turned into an OIM start/end pair or instant.
 */
class PeriodFormatParserTest {

	/**
	 * The error tests read index 0 of this trace, so only errors from the current test are in it.
	 */
	private final ErrorTrace<List<ErrorTraceImpl.Err>, List<String>> trace = ErrorTraceFactory.getErrorTrace("MEMORY", null, false, false);

	private PeriodFormatParser parser() {
		ErrorHamperImpl eh = new ErrorHamperImpl(VeeryPolicy.get());
		eh.addToHamper(Specification.XBRLCSV, trace);
		return new PeriodFormatParser("https://xbrl.org/2021/xbrl-csv", eh, EnumSet.of(Specification.XBRLCSV));
	}

	@Test
	void calendarPeriodsBecomeDurationsWithAnExclusiveEnd() {
		PeriodFormatParser p = parser();
		// A year runs to the start of the next year.
		assertEquals("2023-01-01T00:00:00/2024-01-01T00:00:00", p.parseDate("2023", 1, 1, "m.json"));
		// The second half of 2023 starts on 1 July and ends at 2024-01-01.
		assertEquals("2023-07-01T00:00:00/2024-01-01T00:00:00", p.parseDate("2023H2", 1, 1, "m.json"));
		assertEquals("2023-04-01T00:00:00/2023-07-01T00:00:00", p.parseDate("2023Q2", 1, 1, "m.json"));
		assertEquals("2024-02-01T00:00:00/2024-03-01T00:00:00", p.parseDate("2024-02", 1, 1, "m.json"));
		// A single day ends at midnight of the next day.
		assertEquals("2023-06-15T00:00:00/2023-06-16T00:00:00", p.parseDate("2023-06-15", 1, 1, "m.json"));
		// an inclusive range ends after its last day
		assertEquals("2023-01-01T00:00:00/2023-02-01T00:00:00", p.parseDate("2023-01-01..2023-01-31", 1, 1, "m.json"));
	}

	@Test
	void weeksAreISOWeeks() {
		PeriodFormatParser p = parser();
		// ISO week 1 is the week that holds the year's first Thursday and starts on Monday; 1
		// January 2020 is a Wednesday, so week 1 starts on 30 December 2019.
		assertEquals("2019-12-30T00:00:00/2020-01-06T00:00:00", p.parseDate("2020W01", 1, 1, "m.json"));
		// 1 January 2023 is a Sunday, so week 1 starts on Monday 2 January.
		assertEquals("2023-01-02T00:00:00/2023-01-09T00:00:00", p.parseDate("2023W01", 1, 1, "m.json"));
		// 1 January 2021 is a Friday, so week 1 starts on Monday 4 January.
		assertEquals("2021-01-04T00:00:00/2021-01-11T00:00:00", p.parseDate("2021W01", 1, 1, "m.json"));
	}

	@Test
	void startAndEndPickAnInstant() {
		PeriodFormatParser p = parser();
		assertEquals("2023-01-01T00:00:00", p.parseDate("2023@start", 1, 1, "m.json"));
		// @end gives the exclusive end of the fourth quarter, i.e. the first instant of 2024.
		assertEquals("2024-01-01T00:00:00", p.parseDate("2023Q4@end", 1, 1, "m.json"));
		// @end also works on an explicit start/end pair and returns its end.
		assertEquals("2023-02-01T00:00:00", p.parseDate("2023-01-01T00:00:00/2023-02-01T00:00:00@end", 1, 1, "m.json"));
	}

	@Test
	void anInclusiveRangeNeedsTwoDotsBetweenItsDates() throws Exception {
		// Two hyphens instead of two dots make the whole string unparseable.
		assertNull(parser().parseDate("2023-01-01--2023-01-31", 4, 9, "m.json"));
		assertEquals("xbrlcsv32", trace.getErrors().get(0).getErrorCode());
	}

	@Test
	void anUnknownFormatIsReported() throws Exception {
		// FY2023 matches none of the formats, and exactly one error is expected.
		assertNull(parser().parseDate("FY2023", 4, 9, "m.json"));
		assertEquals(1, trace.getErrors().size());
		assertEquals("xbrlcsv32", trace.getErrors().get(0).getErrorCode());
	}
}
