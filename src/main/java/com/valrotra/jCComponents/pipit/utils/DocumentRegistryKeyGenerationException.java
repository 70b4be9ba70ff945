package com.valrotra.jCComponents.pipit.utils;

/**
 * Thrown when no registry key can be computed for a document.
 */
public class DocumentRegistryKeyGenerationException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentRegistryKeyGenerationException(String message, Throwable cause) {
		super(message, cause);
	}
}
