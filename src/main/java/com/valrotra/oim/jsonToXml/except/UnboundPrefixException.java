package com.valrotra.oim.jsonToXml.except;

/**
 * unboundPrefix- - This error SHALL be reported when a QName contains an
 * unbound prefix.
 */
@SuppressWarnings("serial")
public class UnboundPrefixException extends OIMTransException {
	/**
	 * The position fields are left empty; only the code and message are filled in.
	 */
	public UnboundPrefixException(String msg) {
		super("xbrlje:unboundPrefix|||" + msg);
	}
}
