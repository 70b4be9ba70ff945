package com.valrotra.jCComponents.exceptions;

/**
 * Thrown when a look-up that expects one result finds several.
 */
public class MultipleResultException extends Exception {

	private static final long serialVersionUID = -1719367064052212285L;

	public MultipleResultException(String message) {
		super(message);
	}
}
