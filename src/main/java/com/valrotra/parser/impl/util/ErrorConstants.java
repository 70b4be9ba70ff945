/*
 * Error code strings, one per kind of signature or input problem, of the kind passed as the error
 * code when reporting a rule violation.
 */
package com.valrotra.parser.impl.util;

public class ErrorConstants {

	public static final String INVALID_FILENAME = "dgs1";
	public static final String INVALID_SIGNATURE = "dgs2";
	public static final String INVALID_TARGET_PROPERTY = "dgs3";
	public static final String UNSUPOPPORTED_SIGNATURE_TYPE = "dgs4";
	public static final String INVALID_DIGEST_VALUE = "dgs5";
	public static final String INVALID_JSON_STRUCTURE = "dgs6";
	public static final String MISSING_SIGNATURE = "dgs7";

}
