package com.valrotra.jCComponents.pipit.utils;

import com.valrotra.jCComponents.pipit.application.AppProperties;

import java.util.regex.Pattern;

/**
 * Filters for parser messages that are configured not to be reported.
 */
public class Utility {

	private Utility() {
	}

	/**
	 * True when the message contains a match of any configured warning pattern.
	 */
	public static boolean matchAnyWarningPattern(String message) {
		return matchAny(AppProperties.getWarningPatterns(), message);
	}

	/**
	 * True when the message contains a match of any configured error pattern.
	 */
	public static boolean matchAnyErrorPattern(String message) {
		return matchAny(AppProperties.getErrorPatterns(), message);
	}

	private static boolean matchAny(Iterable<String> patterns, String message) {
		if (message == null) {
			return false;
		}
		for (String pattern : patterns) {
			if (Pattern.compile(pattern).matcher(message).find()) {
				return true;
			}
		}
		return false;
	}
}
