package com.valrotra.jCComponents.pipit.utils;

/**
 * Thrown by a container given a document whose handler it cannot hold. Unchecked, as it is
 * raised from the SAX endDocument callback.
 */
public class UnsupportedDocumentException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnsupportedDocumentException() {
		super("Unsupported document");
	}
}
