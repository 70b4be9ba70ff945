/*
 * Checks that a non-numeric fact's continuedAt target exists, using the Continuation that the
 * caller supplies for it.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.NonNumericContinuationWorker;
import com.valrotra.verify.resources.Rule;

public class NonNumericContinuationWorkerImpl implements NonNumericContinuationWorker {

	@Override
	public void chkIX03Actionable(NonNumeric nonNumeric, Continuation continuation, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Elements outside the 2013 Inline XBRL namespace are skipped without any report.
		if (!"http://www.xbrl.org/2013/inlineXBRL".equals(nonNumeric.getLocalNamespace())) {
			return;
		} else if ((continuation == null || continuation.getIdAttrbute() == null)) {
			// A missing continuation, or one without an id, counts as unresolved. The error names
			// the fact and its continuedAt value.
			String contAt = nonNumeric.getContinuedAt();
			errorHamper.lodgeError(rules[0], new String[] { nonNumeric.getLocalName(), contAt }, nonNumeric.getLineNumber(), nonNumeric.getColNumber(),
					scoreBook.getSystemId(nonNumeric.getGroupIdentifier()));
		}

	}

}
