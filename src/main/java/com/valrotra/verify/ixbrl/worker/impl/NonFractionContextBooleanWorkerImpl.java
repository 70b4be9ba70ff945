/*
 * Reports a nonFraction whose context reference was judged invalid, with the caller passing that
 * result as the context flag. False lodges the first rule with the element's local name and
 * contextRef at its line, column and system id; true does nothing.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.NonFractionContextBooleanWorker;
import com.valrotra.verify.resources.Rule;

public class NonFractionContextBooleanWorkerImpl implements NonFractionContextBooleanWorker{
	@Override
	public void chkIX17Actionable(NonFraction nonfraction, boolean context, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) {
   
		if(!context) {
			errorhamper.lodgeError(rule[0], new String[] {nonfraction.getLocalName(),nonfraction.getContextRef()}, nonfraction.getLineNumber(), nonfraction.getColNumber(), scorebook.getSystemId(nonfraction.getGroupIdentifier()));
		}
	}
	
}
