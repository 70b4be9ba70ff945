/*
 * Reports a footnote whose language value is missing or blank.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.FootnoteWorker;
import com.valrotra.verify.resources.Rule;

public class FootnoteWorkerImpl implements FootnoteWorker {
	@Override
	public void chkIX05Actionable(Footnote footnotec, Rule []rulesRefFetched, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Null, empty and whitespace-only values all fail, since for example "  " trims to empty.
		// The message carries only the footnote's id attribute.
		if(footnotec.getLang()==null || footnotec.getLang().trim().isEmpty()){
			errorHamper.lodgeError(rulesRefFetched[0], new String[] { footnotec.getIdAttrbute() }, footnotec.getLineNumber(), footnotec.getColNumber(),
					scoreBook.getSystemId(footnotec.getGroupIdentifier()));	
		}
	}
	
}
