/*
 * Reports a tuple whose tupleRef resolves to no tuple with an ID: tuple2 is the resolved target,
 * and the error is placed at tuple1, naming its local name and tupleRef.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.TupleTupleWorker;
import com.valrotra.verify.resources.Rule;

public class TupleTupleWorkerImpl implements TupleTupleWorker {

	@Override
	public void chkIX04Actionable(Tuple tuple1, Tuple tuple2, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		if(tuple2 == null || tuple2.getTupleID() == null){
			errorHamper.lodgeError(rules[0], new String[]{tuple1.getLocalName(), tuple1.getTupleRef()},
				tuple1.getLineNumber(), tuple1.getColNumber(), scoreBook.getSystemId(tuple1.getGroupIdentifier()));
		}
	}

}
