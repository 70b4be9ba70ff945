/*
 * Two static helpers: one pulls values out of message text with a single precompiled pattern, and
 * one turns a decimal string and an offset into a non-negative precision; main only prints a
 * calendar and calls neither helper.
 */
package org.melmetro.util.hash;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Test {
	private static Pattern pattern = Pattern.compile("(\\{.*?\\})+|(@[\\w:]+\\s*=\\s*[^\\s,]+)+");

	public static void main(String[] args) {
		System.out.println(new GregorianCalendar(1921, GregorianCalendar.MAY, 1));

	}

	private static String[] getMessageDataSet(String msg) {
		List<String> msgDataSet = new ArrayList<String>();

		String matchedString = null;
		Matcher matcher = pattern.matcher(msg);
		while (matcher.find()) {
			matchedString = matcher.group(0);
			if (matchedString.startsWith("{")) {
				// Only the outer braces are stripped, so "{a}{b}" yields "a}{b".
				msgDataSet.add(matchedString.substring(1, matchedString.length() - 1));
			} else if (matchedString.startsWith("@")) {
				// Tokens with a second "=" split into three parts and are dropped; "@k = v" yields
				// "v".
				String[] arr = matchedString.split("=");
				if (arr.length == 2) {
					msgDataSet.add(arr[1].trim());
				}
			}
		}

		return msgDataSet.toArray(new String[msgDataSet.size()]);
	}
	
	/**
	 * Adds the decimals, the exponent and the count of integer digits, with a floor of 0. For
	 * example, "1.23E2" with "-1" gives 1 + 2 - 1 = 2.
	 */
	public static int getprecisionFromDecimal(String value, String decimal) {
		int dec = Integer.valueOf(decimal);
		char[] arr = value.toCharArray();
		int count = 0;
		boolean isDigitPresent = false;
		for(char c : arr) {
			if(Character.isDigit(c)) {
				if(c != '0') {
					isDigitPresent = true;
				}
				count++;
			} else if(c == '.' || c == 'e' || c == 'E') {
				break;
			}
		}
		
		// Digits that are all zero count as none, so "0.5" with "2" gives 2.
		count = !isDigitPresent ? 0 : count;
		
		int expCount = 0;
		// Text after the first 'e' or 'E' must parse as an int, else NumberFormatException.
		if(value.contains("e")) {
			String data = value.substring(value.indexOf("e") + 1);
			expCount = Integer.valueOf(data);
		} else if(value.contains("E")) {
			String data = value.substring(value.indexOf("E") + 1);
			expCount = Integer.valueOf(data);
		} 
		
		if((dec + expCount + count) > 0) {
			return (dec + expCount + count);
		}
		
		return 0;
	}
}
