/*
 * For a footnote in the 2013 inline XBRL namespace, lodges rulesRefFetched[0] when its
 * continuation is null or has no id attribute, reporting the footnote's local name and continuedAt
 * at the footnote's position.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.FootnoteContinuationWorker;
import com.valrotra.verify.resources.Rule;

public class FootnoteContinuationWorkerImpl
					implements FootnoteContinuationWorker {
	

	@Override
	public void chkIX03Actionable(
			Footnote footnotec, 
			Continuation continuation, 
			Rule []rulesRefFetched,
			ScoreBook scoreBook, 
			ErrorHamper errorHamper) {
		
		// Footnotes in any other namespace are skipped, so this continuation check does not apply
		// to them.
		if("http://www.xbrl.org/2013/inlineXBRL".equals(footnotec.getLocalNamespace())) {		
			// The null test comes first so that getIdAttrbute is never called on a missing
			// continuation.
			if(continuation == null ||  continuation.getIdAttrbute() == null ) {	
				String contAt = footnotec.getContinuedAt();
								
				errorHamper.lodgeError(rulesRefFetched[0], new String[]{footnotec.getLocalName(),contAt}, footnotec.getLineNumber(), footnotec.getColNumber(),
					scoreBook.getSystemId(footnotec.getGroupIdentifier()));			
			}
		} 
	}

}
