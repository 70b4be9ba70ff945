/*
 * Checks that every footnote ref on a tuple names the id of a footnote in the given list.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.TupleFootnoteListWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class TupleFootnoteListWorkerImpl implements TupleFootnoteListWorker {

	/**
	 * Each ref is searched linearly and the search stops at the first match; each unmatched ref, a
	 * repeated one included, lodges its own error with the tuple's local name and name. Example:
	 * refs f1, f9 against a single footnote f1 give one error.
	 */
	@Override
	public void chkIX39Actionable(Tuple tuple, List<Footnote> footnotes, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		for (String footnoteRef : tuple.getFootnoteRefs()) {
			boolean footnoteFound = false;
			for (Footnote footnote : footnotes) {
				if (footnoteRef.equals(footnote.getFootnoteID())) {
					footnoteFound = true;
					break;
				}
			}
			if (!footnoteFound) {
				errorHamper.lodgeError(rules[0], 
						new String[] {tuple.getLocalName(), tuple.getName().toString()}, 
					tuple.getLineNumber(), tuple.getColNumber(), 
					scoreBook.getSystemId(tuple.getGroupIdentifier()));
					
			}
		}
	}
}
