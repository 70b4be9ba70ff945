/*
 * For a context that has no fact, lodges one error per rule whose specification is USGAAP or FRIS.
 * Rules of any other specification are passed over.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.ContextFactBooleanWorker;

public class ContextFactBooleanWorkerImpl implements ContextFactBooleanWorker {
	
	public ContextFactBooleanWorkerImpl() {
		// Default Constructor
	}
	
	@Override
	public void chkUS112FI118Actionable(Context context1, Boolean hasFact, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper eh) {
		for (Rule rule: rules) {
			if (Specification.USGAAP == rule.getSpecification()
					|| Specification.FRIS == rule.getSpecification()) {
				// hasFact is unboxed here, so a null value throws NullPointerException; the
				// context id fills both message arguments.
				if (!hasFact.booleanValue()) {
					eh.lodgeError(rule, new String[] { context1.getId(),
							context1.getId() }, context1.getLineNumber(),
							context1.getColNumber(), scoreBook.getSystemId(context1));
				}
			}	
		}
	}
}
