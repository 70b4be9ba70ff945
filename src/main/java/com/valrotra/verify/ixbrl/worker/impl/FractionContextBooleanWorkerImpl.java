/*
 * Reports a fraction whose context reference was judged invalid, with the caller passing that
 * outcome as the context flag. False lodges the first rule with the fraction's local name and
 * contextRef at its position; true does nothing.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.FractionContextBooleanWorker;
import com.valrotra.verify.resources.Rule;

public class FractionContextBooleanWorkerImpl implements FractionContextBooleanWorker{
	@Override
	public void chkIX17Actionable(Fraction fraction, boolean context, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) {
   
		if(!context) {
			errorhamper.lodgeError(rule[0], new String[] {fraction.getLocalName(),fraction.getContextRef()}, fraction.getLineNumber(), fraction.getColNumber(), scorebook.getSystemId(fraction.getGroupIdentifier()));
		}
	}
	
}
