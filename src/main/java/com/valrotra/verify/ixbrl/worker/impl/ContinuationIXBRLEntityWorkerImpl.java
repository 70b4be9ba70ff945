/*
 * Lodges rulesRefFetched[0] against a Continuation when the pairing with an IXBRLEntity meets the
 * condition below; otherwise it records nothing.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.ContinuationIXBRLEntityWorker;
import com.valrotra.verify.resources.Rule;

public class ContinuationIXBRLEntityWorkerImpl
		implements ContinuationIXBRLEntityWorker {

	@Override
	public void chkIX07Actionable(
			Continuation continuation, 
			IXBRLEntity ixbrlEntity,
			Rule []rulesRefFetched, 
			ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		
		// && binds tighter than ||, so this reports either a continuation with an id attribute and
		// a null entity, or a non-null entity whose id equals the continuation's id.
		if(continuation.getIdAttrbute() != null && ixbrlEntity == null  ||
				ixbrlEntity != null && continuation.getId().equals(ixbrlEntity.getId())){
			// The report carries the continuation's local name and id attribute and is placed at
			// the continuation's line and column.
			errorHamper.lodgeError(rulesRefFetched[0], new String[]{continuation.getLocalName(),continuation.getIdAttrbute()}, continuation.getLineNumber(), continuation.getColNumber(),
					scoreBook.getSystemId(continuation.getGroupIdentifier()));
		} 
		
	}

}
