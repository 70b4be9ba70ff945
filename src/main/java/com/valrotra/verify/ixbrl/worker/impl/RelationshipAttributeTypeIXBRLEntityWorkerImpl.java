/*
 * Checks that an entry of a relationship's fromRefs or toRefs resolves to an allowed kind of
 * inline XBRL element, the caller naming which attribute is checked and passing the looked-up
 * entity, or null when none was found. Errors carry the relationship's local name, the whole ref
 * list and a trailing 1 for fromRefs or 2 for toRefs.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Footnote;
import com.valrotra.jCComponents.ixbrldm.Fraction;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.RelationshipAttributeTypeIXBRLEntityWorker;
import com.valrotra.verify.resources.Rule;

public class RelationshipAttributeTypeIXBRLEntityWorkerImpl implements RelationshipAttributeTypeIXBRLEntityWorker {

	/**
	 * A null entity is reported for either attribute. fromRefs accepts fractions, non-fractions,
	 * non-numerics and tuples; toRefs accepts those plus footnotes; any other attribute string
	 * lodges nothing. Example: an entity that is a Footnote passes under toRefs but is reported
	 * under fromRefs.
	 */
	@Override
	public void chkIX08Actionable(Relationship relationship, String attribute, IXBRLEntity ixbrlEntity, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		if (null == ixbrlEntity) {
			if ("fromRefs".equals(attribute)) {
				errorHamper.lodgeError(rules[0], new String[]{relationship.getLocalName(),
						relationship.getFromRefs().toString()}, relationship.getLineNumber(),
						relationship.getColNumber(), scoreBook.getSystemId(relationship.getGroupIdentifier()), 
						1);
			} else if ("toRefs".equals(attribute)) {
				errorHamper.lodgeError(rules[0], new String[]{relationship.getLocalName(),
						relationship.getToRefs().toString()}, relationship.getLineNumber(),
						relationship.getColNumber(), scoreBook.getSystemId(relationship.getGroupIdentifier()), 
						2);
			}
		} else {
			if ("fromRefs".equals(attribute)) {
				if (!(ixbrlEntity instanceof Fraction) &&
						!(ixbrlEntity instanceof NonFraction) &&
						!(ixbrlEntity instanceof NonNumeric) &&
						!(ixbrlEntity instanceof Tuple)) {
					errorHamper.lodgeError(rules[0], new String[]{relationship.getLocalName(),
							relationship.getFromRefs().toString()}, relationship.getLineNumber(),
							relationship.getColNumber(), scoreBook.getSystemId(relationship.getGroupIdentifier()), 
							1);
				}
			} else if ("toRefs".equals(attribute)) {
				if (!(ixbrlEntity instanceof Fraction) &&
						!(ixbrlEntity instanceof NonFraction) &&
						!(ixbrlEntity instanceof NonNumeric) &&
						!(ixbrlEntity instanceof Tuple) &&
						!(ixbrlEntity instanceof Footnote)) {
					errorHamper.lodgeError(rules[0], new String[]{relationship.getLocalName(),
							relationship.getToRefs().toString()}, relationship.getLineNumber(),
							relationship.getColNumber(), scoreBook.getSystemId(relationship.getGroupIdentifier()), 
							2);
				}
			}
		}
	}
}
