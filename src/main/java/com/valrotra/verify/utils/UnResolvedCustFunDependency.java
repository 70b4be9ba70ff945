package com.valrotra.verify.utils;

public class UnResolvedCustFunDependency extends Exception {
	/**
	 * Constructor for the UnResolvedCustFunDependency exception class
	 * @param messageString - This parameter is the message for the exception
	 */
	public UnResolvedCustFunDependency(String messageString) {
		super(messageString);
	}
}
