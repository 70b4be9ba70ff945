package com.valrotra.jCComponents.util;

/**
 * When we are expecting a property value to retrieve or configure of a class through property configration.
 */
public class NoSuchPropertyException extends Exception {
	/**
	 * Checked exception; the message is the only detail it carries.
	 */
	public NoSuchPropertyException(String msg) {
		super(msg);
	}
}
