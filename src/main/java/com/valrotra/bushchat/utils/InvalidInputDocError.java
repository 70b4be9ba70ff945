package com.valrotra.bushchat.utils;

/**
 * Raised when an input document cannot be taken as a document of the kind asked for. It is an
 * Error, so callers catch it beside the exceptions of a run.
 */
public class InvalidInputDocError extends Error {

	private static final long serialVersionUID = 1L;

	public InvalidInputDocError(String message) {
		super(message);
	}
}
