/*
 * Checks that each footnote reference on a nonFraction matches the ID of some footnote in the
 * given list, using a nested linear scan that stops at the first match.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.NonFractionFootnoteListWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class NonFractionFootnoteListWorkerImpl implements NonFractionFootnoteListWorker{
	@Override
	public void chkIX39Actionable(NonFraction nonfraction,List<Footnote> footnote, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) {
  
		List<String> footnoteRefs = nonfraction.getFootnoteRefs();
		for (String footnoteRef : footnoteRefs) {
			boolean isMatched = false;
			for (Footnote note : footnote) {
				if (footnoteRef.equals(note.getFootnoteID())) {
					isMatched = true;
					break;
				}
			}
			// Every unmatched reference lodges a separate error with the element's local name and
			// name. With an empty footnote list every reference is reported, and with no
			// references nothing is.
			if (!isMatched) {
				errorhamper.lodgeError(rule[0], new String[] { nonfraction.getLocalName(),nonfraction.getName().toString() }, nonfraction.getLineNumber(),
						nonfraction.getColNumber(), scorebook.getSystemId(nonfraction.getGroupIdentifier()));
			}
		}
		return;

	}

}
