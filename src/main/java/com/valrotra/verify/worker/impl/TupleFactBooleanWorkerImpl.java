package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.TupleFactBooleanWorker;

/**
 * This class is a concrete implementation of methods for rule actionable in TupleFactBooleanWorker.
 */
public class TupleFactBooleanWorkerImpl implements TupleFactBooleanWorker {

	/**
	 * Rule {@code FI125}
	 */
	@Override
	public void chkFI125Actionable(Fact fact, Boolean hasChild, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Unboxing a null hasChild throws NullPointerException. A true value lodges one error
		// naming the fact.
		if(hasChild){
			errorHamper.lodgeError(rules[0], new String[]{fact.getLocalName()}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
		}
	}

}
