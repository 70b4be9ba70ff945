package com.valrotra.jCComponents.utils;

/**
 * Thrown when following references comes back to a reference already being followed.
 */
public class CyclicReferenceException extends Exception {

	private static final long serialVersionUID = -6032165367815227841L;

	public CyclicReferenceException() {
		super();
	}
}
