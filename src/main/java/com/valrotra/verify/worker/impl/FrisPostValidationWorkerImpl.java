/*
 * Reports a single error against an instance, located at the instance's own position and
 * identified by its system id.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FrisPostValidationWorker;

/**
 * Implementor of the <code>FrisPostValidationWorker</code> interface.
 * 
 */
public class FrisPostValidationWorkerImpl implements FrisPostValidationWorker {
	/**
	 * Does nothing at present
	 */
	public FrisPostValidationWorkerImpl() {

	}
	
	@Override
	public void chkFI120Actionable(
					Instance instance, 
					Rule[] rules, 
					ScoreBook scoreBook, 
					ErrorHamper errorHamper) {
		// Every call lodges the error unconditionally, using the overload that takes no numeric
		// code. The only message argument is the instance's system id.
		errorHamper.lodgeError(rules[0], new String[]{scoreBook.getSystemId(instance)}, 
						instance.getLineNumber(), instance.getColNumber(), scoreBook.getSystemId(instance));
	}

}
