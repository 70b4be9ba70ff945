package com.valrotra.oim.jsonToXml.except;

import com.google.gson.stream.JsonReader;
import com.valrotra.oim.jsonToXml.util.Util;

/**
 * error SHALL be reported if the
 * structure of the JSON document does not match the JSON structure defined in
 * this specification
 */
@SuppressWarnings("serial")
public class InvalidJSONStructureException extends OIMTransException {
	/**
	 * Uses the same code, position and message layout as the other reader-based errors. The reader
	 * must be non-null.
	 */
	public InvalidJSONStructureException(String msg, JsonReader reader) {
		super("xbrlje:invalidJSONStructure|"
				+ Util.extractLineColumnNumber(reader.toString(), "|")
				+ "|" + msg);
	}
}
