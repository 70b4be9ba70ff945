package com.valrotra.oim.jsonToXml.except;

/**
 * A generic exception class for reporting various types of errors
 */
@SuppressWarnings("serial")
public class OIMTransException extends Exception {

	/**
	 * Base class for the xbrlje errors. The message is passed on unchanged, codes included.
	 */
	public OIMTransException(String string) {
		super(string);
	}

}
