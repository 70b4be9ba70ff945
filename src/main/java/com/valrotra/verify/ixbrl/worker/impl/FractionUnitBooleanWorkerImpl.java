/*
 * Reports a fraction whose unit reference was judged invalid, with the caller passing that result
 * as the unit flag. False lodges the first rule with the fraction's local name and unitRef at its
 * position; true does nothing.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.FractionUnitBooleanWorker;
import com.valrotra.verify.resources.Rule;

public class FractionUnitBooleanWorkerImpl implements FractionUnitBooleanWorker{
	@Override
	public void chkIX19Actionable(Fraction fraction, boolean unit, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) {
		   
		if(!unit) {
			errorhamper.lodgeError(rule[0], new String[] {fraction.getLocalName(),fraction.getUnitRef()}, fraction.getLineNumber(), fraction.getColNumber(), scorebook.getSystemId(fraction.getGroupIdentifier()));
		}	
	}
}
