/*
 * Pairs two facts, each already flattened into one delimited string, and returns them unchanged
 * through package-private getters.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc;

public class DelimitedFactPair {
	
	DelimitedFactPair(String fact1AsDelimitedString, String fact2AsDelimitedString){
		this.fact1AsDelimitedString = fact1AsDelimitedString;
		this.fact2AsDelimitedString = fact2AsDelimitedString;
	}
	
	String fact1AsDelimitedString;
	String fact2AsDelimitedString;
	String getFact1() {
		return fact1AsDelimitedString;
	}
	String getFact2() {
		return fact2AsDelimitedString;
	}
}
