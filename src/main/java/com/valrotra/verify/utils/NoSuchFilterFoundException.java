package com.valrotra.verify.utils;

/**
 * This Exception is generated when a referenced filter is not found.
 * 
 */
public class NoSuchFilterFoundException extends Exception {
	private static final long	serialVersionUID	= 1876577428803139848L;
}
