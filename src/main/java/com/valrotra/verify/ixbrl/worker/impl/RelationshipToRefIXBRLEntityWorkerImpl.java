/*
 * Reports a relationship whose toRefs resolve to a mix of footnotes and other elements.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.RelationshipToRefIXBRLEntityWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class RelationshipToRefIXBRLEntityWorkerImpl implements RelationshipToRefIXBRLEntityWorker {

	/**
	 * Both flags are set in one pass and never reset; an empty list, or one holding a single kind,
	 * lodges nothing. Example: a Footnote and a NonNumeric give one error naming the relationship
	 * and its toRefs.
	 */
	@Override
	public void chkIX14Actionable(Relationship relationship, List<IXBRLEntity>IXBRList, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		boolean footnoteFound = false, otherElementFound = false;
		for (IXBRLEntity ixbrlEntity : IXBRList) {
			if (ixbrlEntity instanceof Footnote) {
				footnoteFound = true;
			} else {
				otherElementFound = true;
			}
		}
		if (footnoteFound && otherElementFound) {
			errorHamper.lodgeError(rules[0], new String[] {relationship.getLocalName(), relationship.getToRefs().toString()}, 
					relationship.getLineNumber(), relationship.getColNumber(), 
					scoreBook.getSystemId(relationship.getGroupIdentifier()));
		}
	}

}
