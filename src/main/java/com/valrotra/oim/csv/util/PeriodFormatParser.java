/*
 * Turns a period value from an XBRL-CSV or XBRL-JSON fact into a "start/end" pair of
 * yyyy-MM-dd'T'HH:mm:ss datetimes, or into one such datetime when an @start or @end suffix picks a
 * side. For computed periods the end is the first instant after the period. parseDate tests the
 * input against the regex constants in a fixed order, and the first whole-string match decides the
 * branch. Calendar forms (day, month, year, quarter, half, week) go to commonDate, which computes
 * the bounds with Joda DateTime. Malformed values are reported through
 * XBRLCSVRuleReporterImpl.report with the stored version and error handler, only for rules whose
 * specification is in the set given to the constructor.
 */
package com.valrotra.oim.csv.util;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ErrorHamperImpl;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.Period;

import java.text.SimpleDateFormat;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class PeriodFormatParser {

	/**
	 * Each \\d{n}+ is a possessive fixed count, so it still means exactly n digits, while each
	 * [-]+ accepts one or more hyphens; the time must be literally T00:00:00.
	 */
	private static final String CSVSingleDatePattern = "\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00)";
	private static final String CSVSingleDatePatternZ = "\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00Z)";
	/**
	 * The suffix after "@" is 3 to 6 lowercase letters; getParam later reads it back as the text
	 * after the last "@".
	 */
	private static final String CSVSingleDateInstantPattern = "\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00@)+[a-z]{3,6}";
	private static final String CSVSingleDateInstantPatternZ = "\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00Z@)+[a-z]{3,6}";
	/**
	 * Two midnight datetimes joined by "/", the shape that parseDate also emits.
	 */
	private static final String CSVDatePattern = "\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00)+[/]+\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00)";
	private static final String CSVDatePatternZ = "\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00Z)+[/]+\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00Z)";
	private static final String CSVDateInstantPattern = "\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00)+[/]+\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00)+[@]+[a-z]{3,6}";
	/**
	 * In this shape the second datetime must be followed directly by "Z@" and the suffix.
	 */
	private static final String CSVDateInstantPatternZ = "\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00Z)+[/]+\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(T00:00:00Z@)+[a-z]{3,6}";
	/**
	 * The ".." is escaped, so only two literal dots match between the two dates; the "^" and "$"
	 * add nothing because Pattern.matches already requires the whole string to match.
	 */
	private static final String InclusiveDateRangePattern = "^\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(\\.\\.)\\d{4}+[-]+\\d{2}+[-]+\\d{2}$";
	/**
	 * No trailing "$" here, but Pattern.matches still needs the suffix to end the string.
	 */
	private static final String InclusiveDateRangeInstantPattern = "^\\d{4}+[-]+\\d{2}+[-]+\\d{2}+(\\.\\.)\\d{4}+[-]+\\d{2}+[-]+\\d{2}+[@]+[a-z]{3,6}";
	/**
	 * Besides the full-match test, this pattern is used with Matcher.find to pull each date out of
	 * the range forms and out of validateDate's input.
	 */
	private static final String SingleDatePattern = "\\d{4}+[-]+\\d{2}+[-]+\\d{2}";
	private static final String SingleDateInstantPattern = "\\d{4}+[-]+\\d{2}+[-]+\\d{2}+[@]+[a-z]{3,6}";
	private static final String CalendarMonthPattern = "\\d{4}+[-]+\\d{2}";
	private static final String MonthInstantPattern = "\\d{4}+[-]+\\d{2}+[@]+[a-z]{3,6}";
	private static final String CalendarYearPattern = "\\d{4}";
	private static final String YearInstantPattern = "\\d{4}+[@]+[a-z]{3,6}";
	/**
	 * Quarter and half take one digit after Q or H and week takes two after W; parseDate reads
	 * them with substring(5, 6) and substring(5, 7).
	 */
	private static final String CalendarQuarterPattern = "\\d{4}+[Q]+\\d{1}";
	private static final String QuarterInstantPattern = "\\d{4}+[Q]+\\d{1}+[@]+[a-z]{3,6}";
	private static final String CalendarHalfPattern = "\\d{4}+[H]+\\d{1}";
	private static final String HalfInstantPattern = "\\d{4}+[H]+\\d{1}+[@]+[a-z]{3,6}";
	private static final String WeekPattern = "\\d{4}+[W]+\\d{2}";
	private static final String WeekInstantPattern = "\\d{4}+[W]+\\d{2}+[@]+[a-z]{3,6}";

	/**
	 * Every converted datetime is printed in this form; the quoted 'T' is a literal.
	 */
	private static final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * Splits input intervals and joins output pairs alike.
	 */
	private static final String delimeter = "/";
	/**
	 * The only two suffix values that select a side of a period.
	 */
	private static final String start = "start";
	private static final String end = "end";
	/**
	 * version and eh are passed unchanged to every report call.
	 */
	private final String version;
	private ErrorHamper eh;
	/**
	 * Only contains is called on this set, with no null check, so it must be non-null before any
	 * parse or validate call.
	 */
	private Set<Specification> specList;

	/**
	 * The set is stored by reference, not copied, so later changes by the caller are seen here.
	 */
	public PeriodFormatParser(String version, ErrorHamper errorHamper, Set<Specification> specList) {
		this.version = version;
		eh = errorHamper;
		this.specList = specList;
	}

	/**
	 * Returns the converted text, or null when nothing matched or conversion failed; line, column
	 * and systemId serve only the error reports.
	 */
	public String parseDate(String date, int line, int column, String systemId) {
		String convertedDate = null;
		if (Pattern.matches(CSVSingleDatePattern, date)) {
			convertedDate = date;
			// The text is kept as given, but its date part is still checked; "2021-02-30T00:00:00"
			// is returned unchanged yet triggers xbrljson9 when XBRLJSON is in the set.
			testInvalidDateInYear(date.split("T", 2)[0], line, column, systemId);
		} else if (Pattern.matches(CSVSingleDatePatternZ, date)) {
			// The Z form is passed through without the calendar check.
			convertedDate = date;
		} else if (Pattern.matches(CSVDatePattern, date)) {
			// Intervals are returned as given; neither datetime is checked.
			convertedDate = date;
		} else if (Pattern.matches(CSVDatePatternZ, date)) {
			convertedDate = date;
		} else if (Pattern.matches(CSVDateInstantPattern, date)) {
			// The suffix is read first, then dropped so the pair splits on "/";
			// "2020-01-01T00:00:00/2021-01-01T00:00:00@end" gives "2021-01-01T00:00:00".
			String param = getParam(date);
			date = date.split("@")[0];
			if (param.equals(start)) {
				convertedDate = date.split(delimeter)[0];
			} else if (param.equals(end))
				convertedDate = date.split(delimeter)[1];
			else {
				// Any other suffix leaves the result null; the rule is reported only under
				// XBRLCSV.
				if (specList.contains(Specification.XBRLCSV)) {
					// date here is the pair without its suffix.
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv16", -1, new String[]{date, param}, line, column, systemId, eh);
				}
			}
		} else if (Pattern.matches(CSVDateInstantPatternZ, date)) {
			String param = getParam(date);
			date = date.split("@")[0];
			if (param.equals(start)) {
				convertedDate = date.split(delimeter)[0];
			} else if (param.equals(end))
				convertedDate = date.split(delimeter)[1];
			else {
				if (specList.contains(Specification.XBRLCSV)) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv16", -1, new String[]{date, param}, line, column, systemId, eh);
				}
			}
		}

		else if (Pattern.matches(InclusiveDateRangePattern, date)) {
			// "2020-01-01..2020-12-31" becomes "2020-01-01T00:00:00/2021-01-01T00:00:00": the
			// first date goes through "SD" and the later one through "SDP", which adds a day
			// because the range end is inclusive.
			Pattern p = Pattern.compile(SingleDatePattern);
			Matcher m = p.matcher(date);
			while (m.find()) {
				// find walks left to right, so the match at index 0 is the first date and any
				// later match is appended after "/".
				if (m.start() == 0) {
					convertedDate = commonDate(m.group(), "SD");
				} else
					convertedDate = convertedDate + delimeter + commonDate(m.group(), "SDP");
			}
			// commonDate returns null when Joda rejects a date such as 2020-13-01, and
			// concatenating that null yields text holding "null", so this test catches a failure
			// on either side.
			if (convertedDate == null || convertedDate.contains("null")) {
				reportInvalidPeriod(date, line, column, systemId);
				return null;
			}
		} else if (Pattern.matches(InclusiveDateRangeInstantPattern, date)) {
			Pattern p = Pattern.compile(SingleDatePattern);
			Matcher m = p.matcher(date);
			// The letters of the suffix never match the date pattern, so find yields only the two
			// dates.
			while (m.find()) {
				if (m.start() == 0) {
					convertedDate = commonDate(m.group(), "SD");
				} else
					convertedDate = convertedDate + delimeter + commonDate(m.group(), "SDP");
			}
			if (convertedDate == null || convertedDate.contains("null")) {
				reportInvalidPeriod(date, line, column, systemId);
				return null;
			}
			// The @start or @end is applied after building the pair; if a date fails to parse,
			// the value is reported and null is returned.
			String param = getParam(date);
			// "2020-01-01..2020-12-31@end" gives "2021-01-01T00:00:00", the day after the
			// inclusive end.
			if (param.equals(start)) {
				convertedDate = convertedDate.split(delimeter)[0];
			} else if (param.equals(end))
				convertedDate = convertedDate.split(delimeter)[1];

			else {
				if (specList.contains(Specification.XBRLCSV)) {
					// This rule receives the converted pair rather than the raw input.
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv16", -1, new String[]{convertedDate, param}, line, column, systemId, eh);
				}
			}

		} else if (Pattern.matches(SingleDatePattern, date)) {
			// "2020-05-17" gives "2020-05-17T00:00:00/2020-05-18T00:00:00"; the xbrljson9 report
			// below happens whenever XBRLJSON is in the set, whatever the conversion result.
			convertedDate = commonDate(date, "D");
			if (specList.contains(Specification.XBRLJSON)) {
				XBRLCSVRuleReporterImpl.report(version, "xbrljson9", -1, new String[]{date}, line, column, systemId, eh);
			}
		} else if (Pattern.matches(CalendarMonthPattern, date)) {
			// "2020-03" gives "2020-03-01T00:00:00/2020-04-01T00:00:00".
			convertedDate = commonDate(date, "M");
		} else if (Pattern.matches(CalendarYearPattern, date)) {
			convertedDate = commonDate(date, "Y");
		} else if (Pattern.matches(CalendarQuarterPattern, date)) {
			// The quarter digit sits at index 5 with 4 groups of 3 months; "2020Q3" moves January
			// 1 by 3*(3-1)=6 months, giving "2020-07-01T00:00:00/2020-10-01T00:00:00".
			convertedDate = commonDate(date.substring(0, 4), "QH", Integer.parseInt(date.substring(5, 6)), 4, 3, null);
		} else if (Pattern.matches(CalendarHalfPattern, date)) {
			// Halves are 2 groups of 6 months; "2020H2" gives
			// "2020-07-01T00:00:00/2021-01-01T00:00:00".
			convertedDate = commonDate(date.substring(0, 4), "QH", Integer.parseInt(date.substring(5, 6)), 2, 6, null);
		} else if (Pattern.matches(WeekPattern, date)) {
			// The week number is two digits at index 5 and 6, with 53 as the upper limit.
			convertedDate = commonDate(date.substring(0, 4), "W", Integer.parseInt(date.substring(5, 7)), 53, 0, null);
		} else if (Pattern.matches(SingleDateInstantPattern, date)) {
			String param = getParam(date);
			// Instant forms cut the calendar part by its fixed length (10, 7 or 4 characters) and
			// pass the suffix; "2020-05@end" would give "2020-06-01T00:00:00". A suffix other than
			// start or end gives null with no rule reported.
			convertedDate = commonDate(date.substring(0, 10), "D", 0, 0, 0, param);
		} else if (Pattern.matches(MonthInstantPattern, date)) {
			String param = getParam(date);
			convertedDate = commonDate(date.substring(0, 7), "M", 0, 0, 0, param);
		} else if (Pattern.matches(YearInstantPattern, date)) {
			String param = getParam(date);
			convertedDate = commonDate(date.substring(0, 4), "Y", 0, 0, 0, param);
		} else if (Pattern.matches(QuarterInstantPattern, date)) {
			String param = getParam(date);
			convertedDate = commonDate(date.substring(0, 4), "QH", Integer.parseInt(date.substring(5, 6)), 4, 3, param);
		} else if (Pattern.matches(HalfInstantPattern, date)) {
			String param = getParam(date);
			convertedDate = commonDate(date.substring(0, 4), "QH", Integer.parseInt(date.substring(5, 6)), 2, 6, param);
		} else if (Pattern.matches(WeekInstantPattern, date)) {
			String param = getParam(date);
			convertedDate = commonDate(date.substring(0, 4), "W", Integer.parseInt(date.substring(5, 7)), 53, 0, param);
		} else {
			// Reached only when no shape matched; two or more "@" signs split into more than two
			// pieces and raise xbrlcsv35.
			String[] dateArr = date.split("@");
			if (dateArr.length > 2) {
				if (specList.contains(Specification.XBRLCSV)) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv35", -1, new String[]{date}, line, column, systemId, eh);
				}
			} else if (Pattern.matches(CSVSingleDateInstantPattern, date)) {
				// A single datetime with @start or @end raises xbrlcsv35, any other suffix
				// xbrlcsv16; the result stays null in both cases.
				String param = getParam(date);
				if (param.equals(start) || param.equals(end)) {
					if (Pattern.matches(CSVSingleDatePattern, date.split("@")[0])) {
						if (specList.contains(Specification.XBRLCSV)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv35", -1, new String[]{date}, line, column, systemId, eh);
						}
					}
				} else {
					if (specList.contains(Specification.XBRLCSV)) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv16", -1, new String[]{date, param}, line, column, systemId, eh);
					}
				}
			} else if (Pattern.matches(CSVSingleDateInstantPatternZ, date)) {
				String param = getParam(date);
				if (param.equals(start) || param.equals(end)) {
					if (Pattern.matches(CSVSingleDatePatternZ, date.split("@")[0])) {
						if (specList.contains(Specification.XBRLCSV)) {
							XBRLCSVRuleReporterImpl.report(version, "xbrlcsv35", -1, new String[]{date}, line, column, systemId, eh);
						}
					}
				} else {
					if (specList.contains(Specification.XBRLCSV)) {
						XBRLCSVRuleReporterImpl.report(version, "xbrlcsv16", -1, new String[]{date, param}, line, column, systemId, eh);
					}
				}
			} else if (!explicitNoValue(date)) {
				if (specList.contains(Specification.XBRLCSV)) {
					XBRLCSVRuleReporterImpl.report(version, "xbrlcsv32", -1, new String[]{date}, line, column, systemId, eh);
				} else if (specList.contains(Specification.XBRLJSON)) {
					XBRLCSVRuleReporterImpl.report(version, "xbrljson9", -1, new String[]{date}, line, column, systemId, eh);
				}
			}
		}
		return convertedDate;
	}

	/**
	 * A non-lenient SimpleDateFormat rejects fields such as month 13 or February 30 that a lenient
	 * one would roll over; a failure is reported only under XBRLJSON.
	 */
	private void testInvalidDateInYear(String strDate, int line, int column, String systemId) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			formatter.setLenient(false);
			formatter.parse(strDate);
		} catch (Exception e) {
			if (specList.contains(Specification.XBRLJSON)) {
				XBRLCSVRuleReporterImpl.report(version, "xbrljson9", -1, new String[]{strDate}, line, column, systemId, eh);
			}
		}
	}


	/**
	 * XBRLCSV takes precedence, so at most one rule is reported per call.
	 */
	private void reportInvalidPeriod(String date, int line, int column, String systemId) {
		if (specList.contains(Specification.XBRLCSV)) {
			XBRLCSVRuleReporterImpl.report(version, "xbrlcsv32", -1, new String[]{date}, line, column, systemId, eh);
		} else if (specList.contains(Specification.XBRLJSON)) {
			XBRLCSVRuleReporterImpl.report(version, "xbrljson9", -1, new String[]{date}, line, column, systemId, eh);
		}
	}

	private boolean explicitNoValue(String date) {
		if (date == null || "".equals(date) || date.equals("#nil") || date.equals("#none") || date.equals("#empty")) {
			return true;
		} else
			return false;
	}


	/**
	 * Parses date with Joda's ISO parser and lets group pick the computation; groupValue,
	 * maxGroupvalue and groupPeriod matter only for "QH" and "W". Every failure, whether a parse
	 * exception, an out-of-range group number or an unknown suffix, prints to the console and
	 * returns null, with no rule reported.
	 */
	private String commonDate(String date, String group, int groupValue, int maxGroupvalue, int groupPeriod, String parameter) {
		String parsedDate = null;
		try {
			// Partial forms such as "2020" or "2020-05" parse to the first midnight of that period
			// in the default time zone.
			DateTime dt = DateTime.parse(date);
			switch (group) {
				case "SD":
					parsedDate = dt.toString(dateFormat);
					break;
				case "SDP":
					// "SDP" moves an inclusive range end to the next midnight.
					parsedDate = dt.plusDays(1).toString(dateFormat);
					break;
				case "D":
					if (parameter != null) {
						if (parameter.equals(start)) {
							parsedDate = dt.toString(dateFormat);
						} else if (parameter.equals(end)) {
							parsedDate = dt.plusDays(1).toString(dateFormat);
						} else {
							System.out.println("Improper Date Format");
						}
					} else
						parsedDate = dt.toString(dateFormat) + delimeter + dt.plusDays(1).toString(dateFormat);
					break;
				case "M":
					if (parameter != null) {
						if (parameter.equals(start)) {
							parsedDate = dt.toString(dateFormat);
						} else if (parameter.equals(end)) {
							parsedDate = dt.plusMonths(1).toString(dateFormat);
						} else {
							System.out.println("Improper Date Format");
						}
					} else
						parsedDate = dt.toString(dateFormat) + delimeter + dt.plusMonths(1).toString(dateFormat);
					break;

				case "Y":
					if (parameter != null) {
						if (parameter.equals(start)) {
							parsedDate = dt.toString(dateFormat);
						} else if (parameter.equals(end)) {
							parsedDate = dt.plusYears(1).toString(dateFormat);
						} else {
							System.out.println("Improper Date Format");
						}
					} else
						parsedDate = dt.toString(dateFormat) + delimeter + dt.plusYears(1).toString(dateFormat);
					break;

				case "QH":
					if (groupValue < 1 || groupValue > maxGroupvalue)
						System.out.println("Improper Date Format");
					else {
						// Shifts January 1 to the first month of the group; Q4 adds 3*(4-1)=9
						// months, giving October 1.
						dt = dt.plusMonths((groupPeriod * (groupValue - 1)));
						if (parameter == null) {
							parsedDate = (dt.toString(dateFormat) + delimeter + dt.plusMonths(groupPeriod).toString(dateFormat));
						} else if (parameter.equals(start)) {
							parsedDate = dt.toString(dateFormat);
						} else if (parameter.equals(end)) {
							parsedDate = dt.plusMonths(groupPeriod).toString(dateFormat);
						} else {
							System.out.println("Improper Date Format");
						}
					}
					break;

				case "W":
					// Week numbers the year lacks, such as 00 or 53 in a 52-week year, pass this
					// test but make Joda throw below, which ends in the catch with null.
					if (groupValue > maxGroupvalue)
						System.out.println("Improper Date Format");
					else {
						// The Monday of ISO week n: week 1 holds the year's first Thursday, so
						// 2020W01 starts on 2019-12-30 and 2023W01 on 2023-01-02.
						dt = dt.withWeekyear(dt.getYear()).withWeekOfWeekyear(groupValue).withDayOfWeek(1);
						if (parameter == null) {
							parsedDate = (dt.toString(dateFormat) + delimeter + dt.plusWeeks(1).toString(dateFormat));
						} else if (parameter.equals(start)) {
							parsedDate = dt.toString(dateFormat);
						} else if (parameter.equals(end)) {
							parsedDate = dt.plusWeeks(1).toString(dateFormat);
						} else {
							System.out.println("Improper Date Format");
						}
					}
					break;

				default:
					System.out.println("Improper Date Format");
			}

		} catch (Exception e) {
			// Joda's exception on impossible dates such as 2020-02-30 is caught here, so callers
			// see only null.
			System.out.println("Improper Date Format");
			System.err.println(e);
		}
		return parsedDate;
	}

	private String getParam(String date) {
		// With no "@", lastIndexOf returns -1 and the whole string comes back; "2020Q2@start"
		// gives "start".
		int paramIndex = date.lastIndexOf("@");
		return date.substring(paramIndex + 1, date.length());
	}

	/**
	 * No group numbers and no suffix, so "D", "M" and "Y" yield the full start/end pair.
	 */
	private String commonDate(String date, String group) {
		return commonDate(date, group, 0, 0, 0, null);
	}

	/**
	 * Parses every yyyy-MM-dd found anywhere in date and returns true when all parse or none is
	 * found. The first failure stops the loop and reports once at the period's line, column and
	 * source.
	 */
	public boolean validateDate(String date, Period period) {
		boolean flag = false;
		Pattern p = Pattern.compile(SingleDatePattern);
		Matcher m = p.matcher(date);
		String convertedDate;
		try {
			while (m.find()) {
				convertedDate = m.group();
				DateTime.parse(convertedDate);
			}
			flag = true;
		} catch (Exception e) {
			if (specList.contains(Specification.XBRLCSV)) {
				XBRLCSVRuleReporterImpl.report(version, "xbrlcsv32", -1, new String[]{date}, period.getLine(), period.getColumn(),
						period.getSource().getSystemId().toString(), eh);
			} else if (specList.contains(Specification.XBRLJSON)) {
				XBRLCSVRuleReporterImpl.report(version, "xbrljson9", -1, new String[]{date}, period.getLine(), period.getColumn(),
						period.getSource().getSystemId().toString(), eh);
			}
		}

		return flag;
	}

	public static void main(String[] args) {
		String date = "2008-01-01T00:00:00";

		PeriodFormatParser pfp = new PeriodFormatParser("https://xbrl.org/2021/xbrl-csv", new ErrorHamperImpl("en_EN"), null);

	}
}
