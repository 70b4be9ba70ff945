package com.valrotra.oim.jsonToXml.except;

import com.google.gson.stream.JsonReader;
import com.valrotra.oim.jsonToXml.util.Util;

/**
 * NonStandardException is reported when a non-standard error
 * condition is encountered.
 */
@SuppressWarnings("serial")
public class NonStandardException extends Exception {
	/**
	 * This is not an OIMTransException. It uses the nse prefix instead of xbrlje, with the same
	 * position layout.
	 */
	public NonStandardException(JsonReader reader, String msg) {
		super("nse:nonStandardError|" + Util.extractLineColumnNumber(reader.toString(), "|")
				+ "|" + msg);
	}
}
