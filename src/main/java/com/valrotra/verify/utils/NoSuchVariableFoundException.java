package com.valrotra.verify.utils;

/**
 * This Exception is generated when a variable is to be set to value but
 * reference to the variable is not found.
 * 
 */
public class NoSuchVariableFoundException extends Exception {
	private static final long	serialVersionUID	= 1876577428803139848L;
}
