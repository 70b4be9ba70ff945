/*
 * Holds fixed lookup sets of OIM namespace URIs, OIM common error namespaces, JSON and CSV
 * document type URIs, and two sets of CSV metadata property names. It also has a check for codes
 * shaped as lowercase letters, a hyphen and uppercase letters. The sets are private and static,
 * and they are filled once in static initializers when the class loads. main is a console run that
 * prints the check's result for a list of region codes.
 */
package com.valrotra.oim.csv.util;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArelleOIMLoader {
	/**
	 * OIM namespace URIs in http and https forms. Some entries keep a literal YYYY-MM-DD token or
	 * a ((~status_date_uri~)) token as written, so a membership test matches only those exact
	 * strings.
	 */
	private static final Set<String> nsOims = new HashSet<>();

	static {
		nsOims.add("https://xbrl.org/2021");
		nsOims.add("http://www.xbrl.org/WGWD/YYYY-MM-DD");
		nsOims.add("https://www.xbrl.org/WGWD/YYYY-MM-DD");
		nsOims.add("http://www.xbrl.org/((~status_date_uri~))");
		nsOims.add("https://xbrl.org/((~status_date_uri~))");
	}

	/**
	 * OIM common error namespaces: most entries are a namespace form from the set above followed
	 * by /oim-common/error, and one carries its own dated path.
	 */
	private static final Set<String> nsOimCes = new HashSet<>();

	static {
		nsOimCes.add("https://xbrl.org/2021/oim-common/error");
		nsOimCes.add("http://www.xbrl.org/WGWD/YYYY-MM-DD/oim-common/error");
		nsOimCes.add("http://www.xbrl.org/CR/2020-05-06/oim-common/error");
		nsOimCes.add("http://www.xbrl.org/((~status_date_uri~))/oim-common/error");
		nsOimCes.add("https://xbrl.org/((~status_date_uri~))/oim-common/error");
	}

	/**
	 * Document type URIs for the JSON format. The HashSet test is exact and case-sensitive, so a
	 * trailing slash or a different scheme would not match.
	 */
	private static final Set<String> jsonDocumentTypes = new HashSet<>();

	static {
		jsonDocumentTypes.add("https://xbrl.org/2021/xbrl-json");
		jsonDocumentTypes.add("http://www.xbrl.org/WGWD/YYYY-MM-DD/xbrl-json");
		jsonDocumentTypes.add("http://www.xbrl.org/YYYY-MM-DD/xbrl-json");
		jsonDocumentTypes.add("https://xbrl.org/((~status_date_uri~))/xbrl-json");
	}

	/**
	 * Document type URIs for the CSV format, built on the same four prefixes as the JSON set with
	 * an xbrl-csv suffix.
	 */
	private static final Set<String> csvDocumentTypes = new HashSet<>();

	static {
		csvDocumentTypes.add("https://xbrl.org/2021/xbrl-csv");
		csvDocumentTypes.add("http://www.xbrl.org/WGWD/YYYY-MM-DD/xbrl-csv");
		csvDocumentTypes.add("http://www.xbrl.org/YYYY-MM-DD/xbrl-csv");
		csvDocumentTypes.add("https://xbrl.org/((~status_date_uri~))/xbrl-csv");
	}

	/**
	 * Seven property names, including documentType and taxonomy, kept for exact, case-sensitive
	 * lookup. namespaces, final, linkTypes and linkGroups also appear in the extensible set below.
	 */
	private static final Set<String> csvDocinfoObjects = new HashSet<>();

	static {
		csvDocinfoObjects.add("documentType");
		csvDocinfoObjects.add("namespaces");
		csvDocinfoObjects.add("taxonomy");
		csvDocinfoObjects.add("extends");
		csvDocinfoObjects.add("final");
		csvDocinfoObjects.add("linkTypes");
		csvDocinfoObjects.add("linkGroups");
	}

	/**
	 * Nine property names: the four shared with the set above, plus features, tableTemplates,
	 * tables, dimensions and parameters.
	 */
	private static final Set<String> csvExtensibleObjects = new HashSet<>();

	static {
		csvExtensibleObjects.add("namespaces");
		csvExtensibleObjects.add("linkTypes");
		csvExtensibleObjects.add("linkGroups");
		csvExtensibleObjects.add("features");
		csvExtensibleObjects.add("final");
		csvExtensibleObjects.add("tableTemplates");
		csvExtensibleObjects.add("tables");
		csvExtensibleObjects.add("dimensions");
		csvExtensibleObjects.add("parameters");
	}
	
	/**
	 * Accepts zero or more lowercase ASCII letters, one hyphen, then zero or more uppercase ASCII
	 * letters, and matches() requires the whole string to fit. So en-US gives true, while en-us
	 * and en give false. A lone hyphen gives true because both letter runs may be empty. Null
	 * returns false before a matcher is built, and the pattern is compiled again on every call.
	 */
	public static boolean isValidateCode(String code) {
		String regex = "^[a-z]*[-][A-Z]*";
		Pattern p = Pattern.compile(regex);
		if (code == null) {
			return false;
		}
		Matcher m = p.matcher(code);
		return m.matches();
	}

	/**
	 * Each printed boolean is the pattern result from isValidateCode, not a lookup in data. So the
	 * final check on ab-CD also prints true, because it has the accepted shape.
	 */
	public static void main(String[] args) {
		Set<String> data = new LinkedHashSet<>();

		data.add("ar-SA"); // Arabic
		data.add("cs-CZ"); // Czech
		data.add("da-DK"); // Danish
		data.add("de-DE"); // German/Germany
		data.add("el-GR"); // Modern Greek
		data.add("en-AU"); // English(Australia)
		data.add("en-GB"); // English(Great Britain)
		data.add("en-IE"); // English(Ireland)
		data.add("en-US"); // English(US)
		data.add("en-ZA"); // English(South Africa)
		data.add("es-ES"); // Spanish/Spain
		data.add("es-MX"); // Spanish/Mexico
		data.add("fi-FI"); // Finnish
		data.add("fr-CA"); // French(Canada)
		data.add("fr-FR"); // French/France
		data.add("he-IL"); // Hebrew(Israel)
		data.add("hi-IN"); // Hindi(India)
		data.add("hu-HU"); // Hungarian
		data.add("id-ID"); // Indonesian
		data.add("it-IT"); // Italian
		data.add("ja-JP"); // Japanese
		data.add("ko-KR"); // Korean/Korea
		data.add("nl-BE"); // Dutch(Belgium)
		data.add("nl-NL"); // Dutch/Netherlands
		data.add("no-NO"); // Norwegian(Bokmål)
		data.add("pl-PL"); // Polish
		data.add("pt-BR"); // Portuguese(Brazil)
		data.add("pt-PT"); // Portuguese(Portugal)
		data.add("ro-RO"); // Romanian
		data.add("ru-RU"); // Russian/Russia
		data.add("sk-SK"); // Slovak
		data.add("sv-SE "); // Swedish
		data.add("th-TH"); // Thai
		data.add("tr-TR"); // Turkish
		data.add("zh-CN"); // Chinese(Simplified)
		data.add("zh-HK"); // Chinese(Hong Kong)
		data.add("zh-TW"); // Chinese(traditional)

		System.out.println("Set contains 'ar-SA'= " + isValidateCode("ar-SA"));
		System.out.println("Set contains 'cs-CZ'= " + isValidateCode("cs-CZ"));
		System.out.println("Set contains 'da-DK'= " + isValidateCode("da-DK"));
		System.out.println("Set contains 'de-DE'= " + isValidateCode("de-DE"));
		System.out.println("Set contains 'el-GR'= " + isValidateCode("el-GR"));
		System.out.println("Set contains 'en-AU'= " + isValidateCode("en-AU"));
		System.out.println("Set contains 'en-GB'= " + isValidateCode("en-GB"));
		System.out.println("Set contains 'en-IE'= " + isValidateCode("en-IE"));
		System.out.println("Set contains 'en-US'= " + isValidateCode("en-US"));
		System.out.println("Set contains 'en-ZA'= " + isValidateCode("en-ZA"));
		System.out.println("Set contains 'es-ES'= " + isValidateCode("es-ES"));
		System.out.println("Set contains 'es-MX'= " + isValidateCode("es-MX"));
		System.out.println("Set contains 'fi-FI'= " + isValidateCode("fi-FL"));
		System.out.println("Set contains 'fr-CA'= " + isValidateCode("fr-CA"));
		System.out.println("Set contains 'fr-FR'= " + isValidateCode("fr-FR"));
		System.out.println("Set contains 'he-IL'= " + isValidateCode("he-IL"));
		System.out.println("Set contains 'hi-IN'= " + isValidateCode("hi-IN"));
		System.out.println("Set contains 'hu-HU'= " + isValidateCode("hu-HU"));
		System.out.println("Set contains 'id-ID'= " + isValidateCode("id-ID"));
		System.out.println("Set contains 'it-IT'= " + isValidateCode("it-IT"));
		System.out.println("Set contains 'ja-JP'= " + isValidateCode("ja-JP"));
		System.out.println("Set contains 'ko-KR'= " + isValidateCode("ko-KR"));
		System.out.println("Set contains 'nl-BE'= " + isValidateCode("nl-BE"));
		System.out.println("Set contains 'nl-NL'= " + isValidateCode("nl-NL"));
		System.out.println("Set contains 'no-NO'= " + isValidateCode("no-NO"));
		System.out.println("Set contains 'pl-PL'= " + isValidateCode("pl-PL"));
		System.out.println("Set contains 'pt-BR'= " + isValidateCode("pt-BR"));
		System.out.println("Set contains 'pt-PT'= " + isValidateCode("pt-PT"));
		System.out.println("Set contains 'ro-RO'= " + isValidateCode("ro-RO"));
		System.out.println("Set contains 'ru-RU'= " + isValidateCode("ru-RU"));
		System.out.println("Set contains 'sk-SK'= " + isValidateCode("sk-SK"));
		System.out.println("Set contains 'sv-SE'= " + isValidateCode("sv-SE"));
		System.out.println("Set contains 'th-TR'= " + isValidateCode("th-TR"));
		System.out.println("Set contains 'tr-TR'= " + isValidateCode("tr-TR"));
		System.out.println("Set contains 'zh-CN'= " + isValidateCode("zh-CN"));
		System.out.println("Set contains 'zh-HK'= " + isValidateCode("zh-HK"));
		System.out.println("Set contains 'zh-Tw'= " + isValidateCode("zh-TW"));

		System.out.println("Set contains 'ab-CD'= " + isValidateCode("ab-CD"));
	}
}
