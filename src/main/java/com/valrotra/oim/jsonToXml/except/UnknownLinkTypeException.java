package com.valrotra.oim.jsonToXml.except;

/**
 * unknownLinkType - This error SHALL be reported when the value of a link type
 * is unrecognised.
 *
 */
@SuppressWarnings("serial")
public class UnknownLinkTypeException extends OIMTransException {
	/**
	 * Uses the same empty position fields as the other errors that have no reader.
	 */
	public UnknownLinkTypeException(String msg) {
		super("xbrlje:unknownLinkType|||" + msg);
	}
}
