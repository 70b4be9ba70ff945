/*
 * Reports a Continuation whose partner continuation is missing or has no id attribute, lodging
 * rulesRefFetched[0] at the first continuation's position.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.ContinuationContinuationWorker;
import com.valrotra.verify.resources.Rule;

public class ContinuationContinuationWorkerImpl implements ContinuationContinuationWorker {

	@Override
	public void chkIX03Actionable(Continuation continuationy, Continuation continuationx,
			Rule []rulesRefFetched, ScoreBook scoreBook, ErrorHamper errorHamper) {

			// The null test must come first so that getIdAttrbute is never called on a missing
			// partner.
			if(continuationx == null ||  continuationx.getIdAttrbute() == null ) {	
				String contAt = continuationy.getContinuedAt();				
				// The message arguments are continuationy's local name and its continuedAt value,
				// and rulesRefFetched must hold at least one rule.
				errorHamper.lodgeError(rulesRefFetched[0], new String[]{continuationy.getLocalName(),contAt}, continuationy.getLineNumber(), continuationy.getColNumber(),
					scoreBook.getSystemId(continuationy.getGroupIdentifier()));			
			}
	}
	
}
