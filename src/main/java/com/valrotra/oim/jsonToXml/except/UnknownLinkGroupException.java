package com.valrotra.oim.jsonToXml.except;

/**
 * unknownLinkGroup - This error SHALL be reported when the value for a link
 * group is unrecognised.
 *
 */
@SuppressWarnings("serial")
public class UnknownLinkGroupException extends OIMTransException {
	/**
	 * The empty position fields keep the same '|' layout as the reader-based errors.
	 */
	public UnknownLinkGroupException(String msg) {
		super("xbrlje:unknownLinkGroup|||" + msg);
	}

}
