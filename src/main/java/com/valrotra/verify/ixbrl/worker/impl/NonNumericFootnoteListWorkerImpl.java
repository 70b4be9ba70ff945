/*
 * Reports each footnote reference of a non-numeric fact that matches no footnote id in the
 * supplied list.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.NonNumericFootnoteListWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class NonNumericFootnoteListWorkerImpl implements NonNumericFootnoteListWorker {

	@Override
	public void chkIX39Actionable(NonNumeric nonNumeric, List<Footnote> footnoteList, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Each reference is searched for linearly, and the inner loop stops at the first match. An
		// empty list makes every reference fail.
		for (String footnoteRef : nonNumeric.getFootnoteRefs()) {
			boolean footnoteFound = false;
			for (Footnote footnote : footnoteList) {
				if (footnoteRef.equals(footnote.getFootnoteID())) {
					footnoteFound = true;
					break;
				}
			}
			// One error is lodged per unmatched reference, so two bad references give two reports.
			// The message names the fact, not the reference.
			if (!footnoteFound) {
				errorHamper.lodgeError(rules[0], new String[] { nonNumeric.getLocalName(), nonNumeric.getName().toString() }, nonNumeric.getLineNumber(),
						nonNumeric.getColNumber(), scoreBook.getSystemId(nonNumeric.getGroupIdentifier()));
			}
		}
	}

}
