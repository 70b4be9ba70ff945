package com.valrotra.oim.csv.util;

/**
 * The Class {@link InvalidCharacterSetException}.
 */
public class InvalidCharacterSetException extends Exception
{
	/**
	 * Instantiates a new invalid character set exception.
	 */
	public InvalidCharacterSetException()
	{

	}

	/**
	 * Instantiates a new invalid character set exception.
	 *
	 * @param s
	 *            the detail message
	 */
	public InvalidCharacterSetException(String s)
	{
		// The message passes straight to Exception, so it comes back unchanged from getMessage().
		super(s);
	}
}
