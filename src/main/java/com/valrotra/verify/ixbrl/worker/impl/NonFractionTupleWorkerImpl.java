/*
 * Validates a nonFraction's tupleRef against the tuple the caller resolved for it, which may be
 * null.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.NonFractionTupleWorker;
import com.valrotra.verify.resources.Rule;

public class NonFractionTupleWorkerImpl implements NonFractionTupleWorker{
	@Override
	public void chkIX04Actionable(NonFraction nonfraction, Tuple tuple, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) { 
		// A null tuple, or one whose tuple ID is null, is reported at the nonFraction's position
		// with its local name and tupleRef.
		if((tuple== null)||((tuple!= null) && (tuple.getTupleID()==null)))
		{
	       
	        errorhamper.lodgeError(rule[0], new String[] { nonfraction.getLocalName(),nonfraction.getTupleRef() }, nonfraction.getLineNumber(),
					nonfraction.getColNumber(), scorebook.getSystemId(nonfraction.getGroupIdentifier()));
		}
		return;

	}
	

	@Override
	public void chkIX21Actionable(NonFraction nonfraction, Tuple tuple, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) {
		if((tuple!= null) && (tuple.isXsiNil()))
		{
			// A nil tuple is reported at the tuple's own line, column and group, with the tupleRef
			// before the local name in the arguments. A null tuple lodges nothing here.
			errorhamper.lodgeError(rule[0], new String[] { nonfraction.getTupleRef(),nonfraction.getLocalName() }, tuple.getLineNumber(),
					tuple.getColNumber(), scorebook.getSystemId(tuple.getGroupIdentifier()));
		}

	}
	
}
