/*
 * Checks that each footnote reference on a fraction matches the ID of some footnote in the given
 * list, using a nested linear scan that stops at the first match.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.FractionFootnoteListWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class FractionFootnoteListWorkerImpl implements FractionFootnoteListWorker {
	@Override
	public void chkIX39Actionable(Fraction fraction, List<Footnote> footnote, Rule[] rule, ScoreBook scorebook,
			ErrorHamper errorhamper) {
  
		List<String> footnoteRefs = fraction.getFootnoteRefs();
		for (String footnoteRef : footnoteRefs) {
			boolean isMatched = false;
			for (Footnote note : footnote) {
				if (footnoteRef.equals(note.getFootnoteID())) {
					isMatched = true;
					break;
				}
			}
			// Every unmatched reference lodges its own error, so a missing reference listed twice
			// is reported twice. An empty footnote list fails every reference, and an empty
			// reference list lodges nothing.
			if (!isMatched) {
				errorhamper.lodgeError(rule[0], new String[] { fraction.getLocalName(),fraction.getName().toString() }, fraction.getLineNumber(),
						fraction.getColNumber(), scorebook.getSystemId(fraction.getGroupIdentifier()));
			}
		}
		return;

	}

}
