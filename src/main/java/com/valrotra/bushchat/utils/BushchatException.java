package com.valrotra.bushchat.utils;

/**
 * Raised by a Bushchat run when a step of building or validating fails; it carries the failure of
 * that step as its cause.
 */
public class BushchatException extends Exception {

	private static final long serialVersionUID = 1L;

	public BushchatException(Throwable cause) {
		super(cause);
	}
}
