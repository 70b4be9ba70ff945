package com.valrotra.jCComponents.xbrldm.assertion;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * Base of the assertions. An assertion found broken while its linkbase is checked is marked so
 * that it is not executed.
 */
public interface AbstractAssertion extends Resource {

	/**
	 * True until inValidate is called.
	 */
	boolean isValidForExecution();

	void inValidate();
}
