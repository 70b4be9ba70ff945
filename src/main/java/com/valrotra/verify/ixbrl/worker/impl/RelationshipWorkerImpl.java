/*
 * Checks a relationship's own fromRefs and toRefs lists and its extra attributes, each method
 * reporting under the first rule in the passed array.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Relationship;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.RelationshipWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public class RelationshipWorkerImpl implements RelationshipWorker {

	/**
	 * One error when either list is empty, carrying the id, target and both lists; both lists must
	 * be non-null, since isEmpty is called on them directly.
	 */
	@Override
	public void chkIX01Actionable(Relationship relationship, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if(relationship.getFromRefs().isEmpty() || relationship.getToRefs().isEmpty()) {
			errorHamper.lodgeError(rules[0], new String[]{relationship.getId(), relationship.getInlineXbrlTarget(),
					relationship.getFromRefs().toString(), relationship.getToRefs().toString()}, relationship.getLineNumber(),
					relationship.getColNumber(), scoreBook.getSystemId(relationship));
		}
	}

	/**
	 * Compares every from entry with every to entry, so each equal pair is reported once: fromRefs
	 * a, b with toRefs b, b give two errors for b.
	 */
	@Override
	public void chkIX02Actionable(Relationship relationship, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		for (String from : relationship.getFromRefs()) {
			for (String to : relationship.getToRefs()) {
				if(from.equals(to)) {
					errorHamper.lodgeError(rules[0], new String[]{from}, relationship.getLineNumber(),
							relationship.getColNumber(), scoreBook.getSystemId(relationship));
				}
			}
		}
	}

	/**
	 * Each attribute in the XBRL instance namespace lodges one error naming ix:relationship and
	 * the namespace:localPart pair.
	 */
	@Override
	public void chkIX29Actionable(Relationship relationship, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		List<OtherAttribute> otherAttrs = relationship.getOtherAttributeList();
		if (null != otherAttrs) {
			for (OtherAttribute attr : otherAttrs) {
				if ("http://www.xbrl.org/2003/instance".equals(attr.getNamespaceURI())) {
					errorHamper.lodgeError(rules[0], new String[] {"ix:relationship", attr.getNamespaceURI() + ":" + attr.getLocalPart()}, 
							relationship.getLineNumber(), relationship.getColNumber(), 
							scoreBook.getSystemId(relationship.getGroupIdentifier()));
				}
			}
		}
	}
}
