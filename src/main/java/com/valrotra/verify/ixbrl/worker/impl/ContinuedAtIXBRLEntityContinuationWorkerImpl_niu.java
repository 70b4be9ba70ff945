/*
 * A deprecated form of the continuedAt check. When an entity's continuation is null or has no id
 * attribute, it lodges rulesRefFetched[0] at the entity's position with the entity's continuedAt
 * value. Unlike FootnoteContinuationWorkerImpl, it applies no namespace test first.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.ContinuedAtIXBRLEntityContinuationWorker_niu;
import com.valrotra.verify.resources.Rule;

@Deprecated
public class ContinuedAtIXBRLEntityContinuationWorkerImpl_niu implements
		ContinuedAtIXBRLEntityContinuationWorker_niu {

	@Override
	public void chkIX03Actionable(IXBRLEntity ixbrlEntity, Continuation continuation,
			Rule []rulesRefFetched, ScoreBook scoreBook, ErrorHamper errorHamper) {

			if(continuation == null ||  continuation.getIdAttrbute() == null ) {	
				String contAt;
				// Only Footnote, NonNumeric and Continuation carry continuedAt here, so any other
				// entity type is reported as the arguments {localName, null}.
				if(ixbrlEntity instanceof Footnote)
				contAt = (((Footnote)ixbrlEntity).getContinuedAt());
				else if(ixbrlEntity instanceof NonNumeric)
					contAt = (((NonNumeric)ixbrlEntity).getContinuedAt());
				else if(ixbrlEntity instanceof Continuation)
					contAt = (((Continuation)ixbrlEntity).getContinuedAt());
				else
					contAt = null;
				errorHamper.lodgeError(rulesRefFetched[0], new String[]{ixbrlEntity.getLocalName(),contAt}, ixbrlEntity.getLineNumber(), ixbrlEntity.getColNumber(),
					scoreBook.getSystemId(ixbrlEntity.getGroupIdentifier()));			
			}
	}
	
}
