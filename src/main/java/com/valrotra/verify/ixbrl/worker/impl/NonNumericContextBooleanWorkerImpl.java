/*
 * Lodges an error for a non-numeric fact when the supplied context flag is false, naming the fact
 * and its contextRef.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.NonNumericContextBooleanWorker;
import com.valrotra.verify.resources.Rule;

public class NonNumericContextBooleanWorkerImpl implements NonNumericContextBooleanWorker {

	@Override
	public void chkIX17Actionable(NonNumeric nonNumeric, boolean context, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A true flag means nothing is reported. Only rules[0] is used, so the array must not be
		// empty.
		if (!context) {
			errorHamper.lodgeError(rules[0], new String[] { nonNumeric.getLocalName(), nonNumeric.getContextRef() }, nonNumeric.getLineNumber(),
					nonNumeric.getColNumber(), scoreBook.getSystemId(nonNumeric.getGroupIdentifier()));
		}
	}

}
