/*
 * Contract for reporting one error given as text.
 */
package com.valrotra.oim.csv.util;

public interface XBRLCSVRuleReporter {

	void report(String error);
}
