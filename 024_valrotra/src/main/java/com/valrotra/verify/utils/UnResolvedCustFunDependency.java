package com.valrotra.verify.utils;

public class UnResolvedCustFunDependency extends Exception {

	public UnResolvedCustFunDependency(String messageString) {
		// The message starts with a space, then the error code and " | " before the detail.
		super(" xbrlve:noCustomFunctionSignature | " + messageString);
	}

}
//end of custom function exception class
