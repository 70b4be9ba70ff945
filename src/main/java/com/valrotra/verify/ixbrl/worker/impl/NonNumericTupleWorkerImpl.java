/*
 * Checks a non-numeric fact's tupleRef against the Tuple that the caller resolved for it.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.NonNumericTupleWorker;
import com.valrotra.verify.resources.Rule;

public class NonNumericTupleWorkerImpl implements NonNumericTupleWorker {

	@Override
	public void chkIX04Actionable(NonNumeric nonNumeric, Tuple tuple, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A null tuple, or one without an id, means the reference is unresolved. The error names
		// the fact and its tupleRef.
		if (tuple == null || tuple.getTupleID() == null) {
			errorHamper.lodgeError(rules[0], new String[] { nonNumeric.getLocalName(), nonNumeric.getTupleRef() }, nonNumeric.getLineNumber(),
					nonNumeric.getColNumber(), scoreBook.getSystemId(nonNumeric.getGroupIdentifier()));
		}
	}

	@Override
	public void chkIX21Actionable(NonNumeric nonNumeric, Tuple tuple, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A nil tuple is reported at the tuple's own line, column and group rather than the
		// fact's, so the error points at the tuple.
		if (tuple != null && tuple.isXsiNil()) {
			errorHamper.lodgeError(rules[0], new String[] { nonNumeric.getTupleRef(), nonNumeric.getLocalName() }, tuple.getLineNumber(), tuple.getColNumber(),
					scoreBook.getSystemId(tuple.getGroupIdentifier()));
		}
	}
}
