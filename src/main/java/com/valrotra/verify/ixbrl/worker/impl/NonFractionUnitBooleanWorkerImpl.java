/*
 * Reports a nonFraction whose unit reference was judged invalid, with the caller passing that
 * result as the unit flag. False lodges the first rule with the element's local name and unitRef
 * at its line, column and system id; true does nothing.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.NonFractionUnitBooleanWorker;
import com.valrotra.verify.resources.Rule;

public class NonFractionUnitBooleanWorkerImpl implements NonFractionUnitBooleanWorker{
	@Override
	public void chkIX19Actionable(NonFraction nonfraction, boolean unit, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) {
		   
		if(!unit) {
			errorhamper.lodgeError(rule[0], new String[] {nonfraction.getLocalName(),nonfraction.getUnitRef()}, nonfraction.getLineNumber(), nonfraction.getColNumber(), scorebook.getSystemId(nonfraction.getGroupIdentifier()));
		}	
	}
}
