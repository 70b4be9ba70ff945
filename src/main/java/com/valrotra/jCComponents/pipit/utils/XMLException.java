package com.valrotra.jCComponents.pipit.utils;

/**
 * Thrown when an XML document or a reference in it cannot be read or resolved.
 */
public class XMLException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLException(String message) {
		super(message);
	}

	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
