/*
 * Validates a fraction's link to the tuple its tupleRef resolved to; the caller passes the tuple
 * it looked up, or null.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.FractionTupleWorker;
import com.valrotra.verify.resources.Rule;

public class FractionTupleWorkerImpl implements FractionTupleWorker{
	@Override
	public void chkIX04Actionable(Fraction fraction, Tuple tuple, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) { 
		// A missing tuple, or one without a tuple ID, is reported at the fraction's position with
		// its local name and tupleRef.
		if((tuple== null)||((tuple!= null) && (tuple.getTupleID()==null)))
		{
	       
	        errorhamper.lodgeError(rule[0], new String[] { fraction.getLocalName(),fraction.getTupleRef() }, fraction.getLineNumber(),
					fraction.getColNumber(), scorebook.getSystemId(fraction.getGroupIdentifier()));
		}
		return;

	}
	

	@Override
	public void chkIX21Actionable(Fraction fraction, Tuple tuple, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) {
		if((tuple!= null) && (tuple.isXsiNil()))
		{
			// A nil tuple is reported at the tuple's own line, column and group rather than the
			// fraction's, with tupleRef as the first argument. A null tuple lodges nothing here.
			errorhamper.lodgeError(rule[0], new String[] { fraction.getTupleRef(),fraction.getLocalName() }, tuple.getLineNumber(),
					tuple.getColNumber(), scorebook.getSystemId(tuple.getGroupIdentifier()));
		}

	}
	
}
