package com.valrotra.oim.jsonToXml.except;

/**
 * invalidURIMap - This error SHALL be reported when: - The JSON map inside the
 * documentInfo>namespaces element has been found to be invalid - The element is
 * expected to be a map and it is found to be one of JSON array/object/byte and
 * so on - An entry in the map is found to be a JSON array
 *
 */
@SuppressWarnings("serial")
public class InvalidURIMapException extends OIMTransException {
	/**
	 * No reader is available here, so the two position fields are left empty between the '|'
	 * separators.
	 */
	public InvalidURIMapException(String msg) {
		super("xbrlje:invalidURIMap |||" + msg);
	}
}
