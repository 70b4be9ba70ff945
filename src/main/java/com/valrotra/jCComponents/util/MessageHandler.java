package com.valrotra.jCComponents.util;

/**
 * Makes text fit into one field of a delimited report line.
 */
public class MessageHandler {

	private MessageHandler() {
	}

	/**
	 * Line breaks would split the report line, so CR becomes "&amp;#xD;" and LF "&amp;#xA;" (as
	 * the formula summaries encode expressions).
	 *
	 * @param text the field text
	 * @return the text without line breaks; the same array when there were none
	 */
	public static char[] appendable(char[] text) {
		StringBuilder sb = null;
		for (int i = 0; i < text.length; i++) {
			char c = text[i];
			if (c == '\r' || c == '\n') {
				if (sb == null)
					sb = new StringBuilder(text.length + 8).append(text, 0, i);
				sb.append(c == '\r' ? "&#xD;" : "&#xA;");
			} else if (sb != null) {
				sb.append(c);
			}
		}
		if (sb == null)
			return text;
		char[] out = new char[sb.length()];
		sb.getChars(0, sb.length(), out, 0);
		return out;
	}
}
