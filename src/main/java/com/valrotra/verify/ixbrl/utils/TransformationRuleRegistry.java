/*
 * Maps inline XBRL transformation format names to a FormatRule holding the regular expression that
 * text in that format is expected to fit. Each name is a QName made of a namespace URI and a local
 * name. A static initializer fills one set with rules for four namespaces, adding the hyphenated
 * names once for each of the two newest namespaces. getRegisteredFormatRule then scans that set
 * for the rule whose QName equals the one asked for. The patterns check only shape (separators,
 * digit counts, month names), not whether a date exists, so "99.99.99" fits datedoteu, and main
 * prints whether one sample string fits one rule.
 */
package com.valrotra.verify.ixbrl.utils;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TransformationRuleRegistry {

	// Formats
	private static final String IXT = "http://www.xbrl.org/inlineXBRL/transformation/2010-04-20";
	/**
	 * Lookups compare the whole QName, so a local name registered under one namespace is not found
	 * under another: booleantrue exists only under IXT_V3, and numcommadot only under IXT.
	 */
	private static final String IXT_V3 = "http://www.xbrl.org/inlineXBRL/transformation/2015-02-26";
	private static final String IXT_V4 = "http://www.xbrl.org/inlineXBRL/transformation/2020-02-12";
	private static final String IXT_V5 = "http://www.xbrl.org/inlineXBRL/transformation/2022-02-16";
	// English month names or their first three letters, any case, optionally with a point
	private static final String MONTH_EN = "(?i:(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec)[a-z]*\\.?)";

	// Known transformation formats with the regular expression their input must match
	private static final Set<FormatRule> FORMAT_RULE_REGISTRY;

	static {
		// A HashSet keeps no insertion order, so the order in which getRegisteredFormatRule visits
		// rules is unspecified and each lookup walks the set linearly.
		FORMAT_RULE_REGISTRY = new HashSet<FormatRule>();

		// http://www.xbrl.org/inlineXBRL/transformation/2010-04-20
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "datedoteu", null),
				"\\d{1,2}\\.\\d{1,2}\\.(\\d|\\d{2,2}|\\d{4,4})"));
		// datedoteu above and datedotus share one pattern with a year of 1, 2 or 4 digits:
		// "31.12.2009" and "1.2.9" fit, while "31.12.209" fails because no branch takes three
		// digits.
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "datedotus", null),
				"\\d{1,2}\\.\\d{1,2}\\.(\\d|\\d{2,2}|\\d{4,4})"));
		// The long and short name patterns are case-sensitive and need single spaces, so "5 March
		// 2010" fits datelonguk but "5 march 2010" does not.
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "datelonguk", null),
				"(\\d|\\d{2,2}) (January|February|March|April|May|June|July|August|September|October|November|December) (\\d{2,2}|\\d{4,4})"));
		// The US long form needs a comma right after the day, as in "March 5, 2010".
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "datelongus", null),
				"(January|February|March|April|May|June|July|August|September|October|November|December) (\\d|\\d{2,2}), (\\d{2,2}|\\d{4,4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "dateshortuk", null),
				"(\\d|\\d{2,2}) (Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec) (\\d{2,2}|\\d{4,4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "dateshortus", null),
				"(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec) (\\d|\\d{2,2}), (\\d{2,2}|\\d{4,4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "dateslasheu", null),
				"\\d{1,2}/\\d{1,2}/(\\d|\\d{2,2}|\\d{4,4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "dateslashus", null),
				"\\d{1,2}/\\d{1,2}/(\\d|\\d{2,2}|\\d{4,4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "datelongdaymonthuk", null),
				"(\\d|\\d{2,2}) (January|February|March|April|May|June|July|August|September|October|November|December)"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "datelongmonthdayus", null),
				"(January|February|March|April|May|June|July|August|September|October|November|December) (\\d|\\d{2,2})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "dateshortdaymonthuk", null),
				"(\\d|\\d{2,2}) (Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "dateshortmonthdayus", null),
				"(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec) (\\d|\\d{2,2})"));
		// dateslashdaymontheu and dateslashmonthdayus share one pattern, so "12/05" fits both; the
		// pattern alone does not fix which number is the day.
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "dateslashdaymontheu", null),
				"(\\d|\\d{2,2})/(\\d|\\d{2,2})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "dateslashmonthdayus", null),
				"(\\d|\\d{2,2})/(\\d|\\d{2,2})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "datelongyearmonth", null),
				"(\\d{2,2}|\\d{4,4}) (January|February|March|April|May|June|July|August|September|October|November|December)"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "dateshortyearmonth", null),
				"(\\d{2,2}|\\d{4,4}) (Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "datelongmonthyear", null),
				"(January|February|March|April|May|June|July|August|September|October|November|December) (\\d{2,2}|\\d{4,4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "dateshortmonthyear", null),
				"(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec) (\\d{2,2}|\\d{4,4})"));
		// Only one optional comma fraction with no grouping: "1234,5" fits, "1.234,5" does not.
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "numcomma", null), "\\d+(,\\d+)?"));
		// After 1 to 3 leading digits every group needs exactly three: "1,234,567.89" splits as
		// "1", ",234", ",567", ".89", while "12,34" fails.
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "numcommadot", null),
				"\\d{1,3}(,\\d{3,3})*(\\.\\d+)?"));
		// numdash fits only a lone ASCII hyphen.
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "numdash", null), "-"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "numdotcomma", null),
				"\\d{1,3}(\\.\\d{3,3})*(,\\d+)?"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "numspacecomma", null),
				"\\d{1,3}( \\d{3,3})*(,\\d+)?"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT, "numspacedot", null),
				"\\d{1,3}( \\d{3,3})*(\\.\\d+)?"));

		// http://www.xbrl.org/inlineXBRL/transformation/2015-02-26
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "booleanfalse", null), "false"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "booleantrue", null), "true"));
		// The day uses Western or Devanagari digits. The month comes from the listed Latin-letter
		// and Devanagari alternatives, some with \S wildcards so their spellings may vary. The
		// year has two or four digits in either script. Each separator is a run of at least one
		// character that is a digit in neither script.
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "calindaymonthyear", null),
				"([0-9]{1,2}|[०-९]{1,2})[^0-9०-९]+((C\\S*ait|चैत्र)|(Vai|वैशाख|बैसाख)|(Jy|ज्येष्ठ)|(dha|ḍha|आषाढ|आषाढ़)|(vana|Śrāvaṇa|श्रावण|सावन)|(Bh\\S+dra|Proṣṭhapada|भाद्रपद|भादो)|(in|आश्विन)|(K\\S+rti|कार्तिक)|(M\\S+rga|Agra|मार्गशीर्ष|अगहन)|(Pau|पौष)|(M\\S+gh|माघ)|(Ph\\S+lg|फाल्गुन))[^0-9०-९]+([0-9]{2}|[0-9]{4}|[०-९]{2}|[०-९]{4})"));
		// datedaymonth and datemonthday share this pattern; any run of non-digits separates the
		// two numbers.
		FORMAT_RULE_REGISTRY
				.add(new FormatRule(new QNameImpl(IXT_V3, "datedaymonth", null), "[0-9]{1,2}[^0-9]+[0-9]{1,2}"));
		// Month abbreviations fit in lower, upper or capitalized form, followed by up to six
		// non-digits: "24. december" splits as "24", ". ", "dec", "ember".
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datedaymonthdk", null),
				"[0-9]{1,2}[^0-9]+(jan|feb|mar|apr|maj|jun|jul|aug|sep|okt|nov|dec|JAN|FEB|MAR|APR|MAJ|JUN|JUL|AUG|SEP|OKT|NOV|DEC|Jan|Feb|Mar|Apr|Maj|Jun|Jul|Aug|Sep|Okt|Nov|Dec)[^0-9]{0,6}"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datedaymonthen", null),
				"[0-9]{1,2}[^0-9]+(January|February|March|April|May|June|July|August|September|October|November|December|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec|JAN|FEB|MAR|APR|MAY|JUN|JUL|AUG|SEP|OCT|NOV|DEC|JANUARY|FEBRUARY|MARCH|APRIL|MAY|JUNE|JULY|AUGUST|SEPTEMBER|OCTOBER|NOVEMBER|DECEMBER)"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datedaymonthyear", null),
				"[0-9]{1,2}[^0-9]+[0-9]{1,2}[^0-9]+([0-9]{1,2}|[0-9]{4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datedaymonthyeardk", null),
				"[0-9]{1,2}[^0-9]+(jan|feb|mar|apr|maj|jun|jul|aug|sep|okt|nov|dec|JAN|FEB|MAR|APR|MAJ|JUN|JUL|AUG|SEP|OKT|NOV|DEC|Jan|Feb|Mar|Apr|Maj|Jun|Jul|Aug|Sep|Okt|Nov|Dec)[^0-9]+([0-9]{1,2}|[0-9]{4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datedaymonthyearen", null),
				"[0-9]{1,2}[^0-9]+(January|February|March|April|May|June|July|August|September|October|November|December|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec|JAN|FEB|MAR|APR|MAY|JUN|JUL|AUG|SEP|OCT|NOV|DEC|JANUARY|FEBRUARY|MARCH|APRIL|MAY|JUNE|JULY|AUGUST|SEPTEMBER|OCTOBER|NOVEMBER|DECEMBER)[^0-9]+([0-9]{1,2}|[0-9]{4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datedaymonthyearin", null),
				"([0-9]{1,2}|[०-९]{1,2})[^0-9०-९]+((जनवरी|फरवरी|मार्च|अप्रैल|मई|जून|जुलाई|अगस्त|सितंबर|अक्टूबर|नवंबर|दिसंबर)|([०-१]?[०-९]))[^0-9०-९]+([0-9]{2}|[0-9]{4}|[०-९]{2}|[०-९]{4})"));
		// Needs one of the listed era names, a one- or two-digit year in Western or full-width
		// digits or the character 元, then 年, month, 月, day and 日, with optional whitespace between
		// the parts.
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "dateerayearmonthdayjp", null),
				"(明治|明|大正|大|昭和|昭|平成|平)[\\s ]*([0-9０-９]{1,2}|元)[\\s ]*(年)[\\s ]*([0-9０-９]{1,2})[\\s ]*(月)[\\s ]*([0-9０-９]{1,2})[\\s ]*(日)"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "dateerayearmonthjp", null),
				"(明治|明|大正|大|昭和|昭|平成|平)[\\s ]*([0-9０-９]{1,2}|元)[\\s ]*(年)[\\s ]*([0-9０-９]{1,2})[\\s ]*(月)"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datemonthday", null), "[0-9]{1,2}[^0-9]+[0-9]{1,2}"));
		// Up to two letters may follow the day, so "March 3rd" splits as "March", " ", "3", "rd".
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datemonthdayen", null),
				"(January|February|March|April|May|June|July|August|September|October|November|December|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec|JAN|FEB|MAR|APR|MAY|JUN|JUL|AUG|SEP|OCT|NOV|DEC|JANUARY|FEBRUARY|MARCH|APRIL|MAY|JUNE|JULY|AUGUST|SEPTEMBER|OCTOBER|NOVEMBER|DECEMBER)[^0-9]+[0-9]{1,2}[a-zA-Z]{0,2}"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datemonthdayyear", null), "[0-9]{1,2}[^0-9]+[0-9]{1,2}[^0-9]+([0-9]{1,2}|[0-9]{4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datemonthdayyearen", null),
				"(January|February|March|April|May|June|July|August|September|October|November|December|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec|JAN|FEB|MAR|APR|MAY|JUN|JUL|AUG|SEP|OCT|NOV|DEC|JANUARY|FEBRUARY|MARCH|APRIL|MAY|JUNE|JULY|AUGUST|SEPTEMBER|OCTOBER|NOVEMBER|DECEMBER)[^0-9]+[0-9]{1,2}[^0-9]+([0-9]{1,2}|[0-9]{4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datemonthyear", null), "[0-9]{1,2}[^0-9]+([0-9]{1,2}|[0-9]{4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datemonthyeardk", null),
				"(jan|feb|mar|apr|maj|jun|jul|aug|sep|okt|nov|dec|JAN|FEB|MAR|APR|MAJ|JUN|JUL|AUG|SEP|OKT|NOV|DEC|Jan|Feb|Mar|Apr|Maj|Jun|Jul|Aug|Sep|Okt|Nov|Dec)[^0-9]+([0-9]{1,2}|[0-9]{4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datemonthyearen", null),
				"(January|February|March|April|May|June|July|August|September|October|November|December|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec|JAN|FEB|MAR|APR|MAY|JUN|JUL|AUG|SEP|OCT|NOV|DEC|JANUARY|FEBRUARY|MARCH|APRIL|MAY|JUNE|JULY|AUGUST|SEPTEMBER|OCTOBER|NOVEMBER|DECEMBER)[^0-9]+([0-9]{1,2}|[0-9]{4})"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "datemonthyearin", null),
				"(जनवरी|फरवरी|मार्च|अप्रैल|मई|जून|जुलाई|अगस्त|सितंबर|अक्टूबर|नवंबर|दिसंबर)[^0-9०-९]+([0-9]{2}|[0-9]{4}|[०-९]{2}|[०-९]{4})"));
		// The year takes 1, 2 or 4 Western or full-width digits: "２０１５/２/２６" fits as "２０１５", "/",
		// "２", "/", "２６".
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "dateyearmonthday", null),
				"([0-9０-９]{1,2}|[0-9０-９]{4})[^0-9０-９]+[0-9０-９]{1,2}[^0-9０-９]+[0-9０-９]{1,2}"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "dateyearmonthdaycjk", null),
				"([0-9０-９]{1,2}|[0-9０-９]{4})[\\s ]*(年)[\\s ]*([0-9０-９]{1,2})[\\s ]*(月)[\\s ]*([0-9０-９]{1,2})[\\s ]*(日)"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "dateyearmonthcjk", null),
				"([0-9０-９]{1,2}|[0-9０-９]{4})[\\s ]*(年)[\\s ]*([0-9０-９]{1,2})[\\s ]*(月)"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "dateyearmonthen", null),
				"([0-9]{1,2}|[0-9]{4})[^0-9]+(January|February|March|April|May|June|July|August|September|October|November|December|Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec|JAN|FEB|MAR|APR|MAY|JUN|JUL|AUG|SEP|OCT|NOV|DEC|JANUARY|FEBRUARY|MARCH|APRIL|MAY|JUNE|JULY|AUGUST|SEPTEMBER|OCTOBER|NOVEMBER|DECEMBER)"));
		// .* also accepts empty text, so this format sets no real constraint on its content.
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "nocontent", null), ".*"));
		// The group separator is optional, so "1234567,5" fits as "1", "234", "567", ",5", as does
		// "1.234.567,5".
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "numcommadecimal", null), "[0-9]{1,3}((\\.| | )?[0-9]{3})*(,[0-9]+)?"));
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "numdotdecimal", null), "[0-9]{1,3}((,| | )?[0-9]{3})*(\\.[0-9]+)?"));
		// Three top-level alternatives: 1 to 3 bare digits; lakh-style grouping such as
		// "1,23,456.78" ("1,", "23,", "456", ".78"); or plain digits with an optional fraction
		// such as "1234567.5".
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "numdotdecimalin", null), 
				"[0-9]{1,3}|([0-9]{1,2}(,| | ))?([0-9]{2}(,| | ))*[0-9]{3}(\\.[0-9]+)?|[0-9]+(\\.[0-9]+)?"));
		// The integer part is a lone zero or starts with a non-zero digit with optional
		// three-digit groups, then non-numeric unit text, one or two fraction digits and optional
		// trailing text: "5 dollars 25 cents" splits as "5", " dollars ", "25", " cents".
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "numunitdecimal", null), 
				"([0０]|([1-9１-９][0-9０-９]{0,2}((\\.|,|，)?[0-9０-９]{3})*))([^0-9,.，．０-９]+)([0-9０-９]{1,2})([^0-9,.，．０-９]*)"));
		// Any input of one to three digits alone fits through the first alternative; longer
		// amounts need unit text and a one- or two-digit part, as in "1234 x 50".
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "numunitdecimalin", null), 
				"[0-9]{1,3}|([0-9]{1,2}(,| | ))?([0-9]{2}(,| | ))*[0-9]{3}([^0-9]+)([0-9]{1,2})([^0-9]*)?|[0-9]+([^0-9]+)([0-9]{1,2})([^0-9]*)?"));
		// Fits exactly one character from the dash class.
		FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(IXT_V3, "zerodash", null), "[---֊־‐‑‒–—―﹘﹣－]"));

		// http://www.xbrl.org/inlineXBRL/transformation/2020-02-12 and 2022-02-16: the hyphenated
		// names that the iXBRL transformation (transformations.xsl) accepts under these namespaces
		for (String ixt : new String[] { IXT_V4, IXT_V5 }) {
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "num-dot-decimal", null), "[0-9]{1,3}((,| |\\u00A0|')?[0-9]{3})*(\\.[0-9]+)?"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "num-comma-decimal", null), "[0-9]{1,3}((\\.| |\\u00A0|')?[0-9]{3})*(,[0-9]+)?"));
			// The integer part may mix digits, dots, commas, spaces and apostrophes but must start
			// and end with a digit: "1,234 dollars 5 cents" splits as "1", ",234", " dollars ",
			// "5", " cents".
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "num-unit-decimal", null), "[0-9]([0-9., ']*[0-9])?[^0-9]+[0-9]{1,2}[^0-9]*"));
			// The fixed formats ignore their content.
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "fixed-zero", null), ".*"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "fixed-empty", null), ".*"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "fixed-false", null), ".*"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "fixed-true", null), ".*"));
			// date-day-month-year and date-month-day-year share one pattern, so day and month
			// order is not checked here.
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-day-month-year", null), "[0-9]{1,2}[^0-9]+[0-9]{1,2}[^0-9]+([0-9]{1,2}|[0-9]{4})"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-month-day-year", null), "[0-9]{1,2}[^0-9]+[0-9]{1,2}[^0-9]+([0-9]{1,2}|[0-9]{4})"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-year-month-day", null), "([0-9]{1,2}|[0-9]{4})[^0-9]+[0-9]{1,2}[^0-9]+[0-9]{1,2}"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-day-month", null), "[0-9]{1,2}[^0-9]+[0-9]{1,2}"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-month-day", null), "[0-9]{1,2}[^0-9]+[0-9]{1,2}"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-month-year", null), "[0-9]{1,2}[^0-9]+([0-9]{1,2}|[0-9]{4})"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-year-month", null), "([0-9]{1,2}|[0-9]{4})[^0-9]+[0-9]{1,2}"));
			// MONTH_EN takes a three-letter prefix and any further letters, all case-insensitive,
			// plus an optional point. "3 Sept. 2021" splits as "3", " ", "Sept.", " ", "2021".
			// Both separators may be empty, so "3March21" also fits.
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-day-monthname-year-en", null), "[0-9]{1,2}[^0-9a-zA-Z]*" + MONTH_EN + "[^0-9a-zA-Z]*([0-9]{1,2}|[0-9]{4})"));
			// Between day and year at least one non-alphanumeric character is required: "Jan 5
			// 2021" fits, "Jan 52021" does not.
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-monthname-day-year-en", null), MONTH_EN + "[^0-9a-zA-Z]*[0-9]{1,2}[^0-9a-zA-Z]+([0-9]{1,2}|[0-9]{4})"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-day-monthname-en", null), "[0-9]{1,2}[^0-9a-zA-Z]*" + MONTH_EN));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-monthname-day-en", null), MONTH_EN + "[^0-9a-zA-Z]*[0-9]{1,2}"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-monthname-year-en", null), MONTH_EN + "[^0-9a-zA-Z]*([0-9]{1,2}|[0-9]{4})"));
			FORMAT_RULE_REGISTRY.add(new FormatRule(new QNameImpl(ixt, "date-year-monthname-en", null), "([0-9]{1,2}|[0-9]{4})[^0-9a-zA-Z]*" + MONTH_EN));
		}
	}

	/**
	 * Calls equals on each stored format with the argument, returns the first rule found, and
	 * returns null when no registered QName matches, so callers must handle null.
	 */
	public static final FormatRule getRegisteredFormatRule(QName format) {
		for (FormatRule fr : FORMAT_RULE_REGISTRY) {
			if (fr.getFormat().equals(format)) {
				return fr;
			}
		}
		return null;
	}

	/**
	 * Builds a rule directly under the IXT namespace, with the expression registered for
	 * calindaymonthyear under IXT_V3, and adds nothing to the registry.
	 */
	public static void main(String[] args) {

		FormatRule formatRule = new FormatRule(new QNameImpl(IXT, "calindaymonthyear", null),
				"([0-9]{1,2}|[०-९]{1,2})[^0-9०-९]+((C\\S*ait|चैत्र)|(Vai|वैशाख|बैसाख)|(Jy|ज्येष्ठ)|(dha|ḍha|आषाढ|आषाढ़)|(vana|Śrāvaṇa|श्रावण|सावन)|(Bh\\S+dra|Proṣṭhapada|भाद्रपद|भादो)|(in|आश्विन)|(K\\S+rti|कार्तिक)|(M\\S+rga|Agra|मार्गशीर्ष|अगहन)|(Pau|पौष)|(M\\S+gh|माघ)|(Ph\\S+lg|फाल्गुन))[^0-9०-९]+([0-9]{2}|[0-9]{4}|[०-९]{2}|[०-९]{4})");
		Pattern pattern = formatRule.getInputPattern();
		// The sample splits as "02" day, "A" separator, "Vai" month alternative, "A" separator and
		// "1988" four-digit year; matches() requires the whole input to fit, not just a part.
		Matcher matcher = pattern.matcher("02AVaiA1988");
		System.out.println(matcher.matches());
	}

}
