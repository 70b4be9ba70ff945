/*
 * Checked exception with a fixed message text; callers must catch or declare it.
 */
package com.valrotra.verify.utils;

@SuppressWarnings("serial")
public class MissingRightCurlyBracketInMessageException extends Exception {
	public MissingRightCurlyBracketInMessageException() {
		super(" Missing Right curly Bracket ");
	}
}
