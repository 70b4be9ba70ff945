package com.valrotra.oim.jsonToXml.except;

import com.google.gson.stream.JsonReader;
import com.valrotra.oim.jsonToXml.util.Util;

/**
 *
 * invalidJSONMemberTypeException - This error SHALL be reported when: The JSON
 * map is missing the expected type member/property ,The JSON map in the
 * document representing a link specified as a simple link type has a
 * type member/property value other than a link ,The JSON map in the document
 * representing a link specified as an extended link type has a type member
 * property value other than extendedLink and/or The JSON map in the document
 * representing the footnote of a link specified as a footnote type does not
 * have a value for its type member/property of fnLabel or
 * xbrldil:explicitMember
 */
@SuppressWarnings("serial")
public class InvalidJSONMemberTypeException extends OIMTransException {
	/**
	 * The message is '|'-separated: the error code, then the position fields that
	 * Util.extractLineColumnNumber builds from the reader's toString(), then the caller's text.
	 */
	public InvalidJSONMemberTypeException(String msg, JsonReader reader) {
		super("xbrlje:InvalidJSONMemberType|" + Util.extractLineColumnNumber(reader.toString(), "|")
				+ "|" + msg);
	}
}
