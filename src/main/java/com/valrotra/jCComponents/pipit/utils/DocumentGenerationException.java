package com.valrotra.jCComponents.pipit.utils;

/**
 * Thrown when a document, or the store behind it, cannot be created.
 */
public class DocumentGenerationException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentGenerationException(String message) {
		super(message);
	}

	public DocumentGenerationException(Throwable cause) {
		super(cause);
	}
}
