package com.valrotra.jCComponents.utils;

/**
 * Thrown when processing runs past its time limit or its thread is interrupted. It is an
 * {@link Error}, so the ordinary <code>catch (Exception e)</code> blocks on its way up let it pass.
 */
public class TimeOutError extends Error {

	private static final long serialVersionUID = 4218937263310394437L;

	public TimeOutError(String message) {
		super(message);
	}
}
