package com.valrotra.verify.fprocessor.result;

import com.valrotra.jCComponents.xprocessor.DataSet;

/**
 * 
 * It returns only success test
 *
 */

public interface Summary {

	/**
	 * Adds one result data set to the content this summary holds and later reports through publish
	 * and getSeverity.
	 */
	public void addContent(DataSet result);

	/**
	 * publish absolute results for mail and exception generation
	 * 
	 * Looks cleaner if you use commons csv
	 * 
	 * For all errors, {{ "ErrorId" },{"Error Severity"},{"Aspect Model"},
	 * {"Aspect Cover"}, {"Facts Matched -1 if none"}, {"Message"}}
	 * 
	 * For successes {{"ErrorId"},{"Position of facts in the plumb line"},{"The
	 * corresponding test values for each facts"}, {"Aspect Model"},
	 * {"Aspect Cover"}}
	 * 
	 * 
	 * @return
	 */
	public char[][][] publish();
	
	/**
	 * Called only when no variable assertion passed
	 */
	public boolean isUnSatisfiedAssertion();
	
	/**
	 * Provides the severity of test, error, ok, warning, assertion_warning, assertion_error.
	 * @return
	 */
	public String getSeverity();

}
