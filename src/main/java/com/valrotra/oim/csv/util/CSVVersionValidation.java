/*
 * Checks a year taken from a document type URL against the dates listed in an error code.
 */
package com.valrotra.oim.csv.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSVVersionValidation {
	
	private static Pattern pattern = Pattern.compile("\\/\\d{4}\\/");
	
	/**
	 * The text after the first '~' is split on '|', so "x~2021|2020" accepts 2021 by exact match.
	 * A code with no '~' or a null date gives false.
	 */
	public static boolean validateVersion(String docTypeDate, String specificationErrCode) {
		
		if (specificationErrCode.contains("~") && docTypeDate != null) {
			String[] versionDates = specificationErrCode.substring(specificationErrCode.indexOf("~")+1).split("\\|");
			for(String date : versionDates) {
				if (docTypeDate.equals(date)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the four digits inside the first /dddd/ segment, such as 2021 from
	 * .../2021/xbrl-csv, or null when there is none.
	 */
	public static String getDateFromDocType(String docTypeUrl) {
		String date = null;

		if (docTypeUrl != null) {
			Matcher matcher = pattern.matcher(docTypeUrl);
			if (matcher.find())
			{
				String matchedString = matcher.group(0);
				date = matchedString.substring(1, matchedString.length() - 1);
			}
		}
		return date;
	}
}
