/*
 * Checked exception with a fixed message text; callers must catch or declare it.
 */
package com.valrotra.verify.utils;

@SuppressWarnings("serial")
public class MissingLeftCurlyBracketInMessageException extends Exception {
	public MissingLeftCurlyBracketInMessageException() {
		super(" Messing Left curly Bracket ");
	}
}
