/*
 * Runs rule checks on an inline non-numeric fact: its order against its tuple placement, its
 * format's registration and pattern, and any attributes in the 2003 XBRL instance namespace. Each
 * method uses only rules[0] and reports through the ErrorHamper with the fact's line and column
 * and the ScoreBook's system id. The checks share no state and can run in any order.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.utils.FormatRule;
import com.valrotra.verify.ixbrl.utils.TransformationRuleRegistry;
import com.valrotra.verify.ixbrl.worker.NonNumericWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NonNumericWorkerImpl implements NonNumericWorker {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX18Actionable(NonNumeric nonNumeric, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		/*
		 * If Non-Numeric is not a Tuple Child and does not have Tuple reference then Order
		 * is error If Order is null and there is a tuple reference OR If Non-Numeric is Tuple Child and Order is
		 * null then error
		 */
		if ((!nonNumeric.isTupleChild() && nonNumeric.getTupleRef() == null && nonNumeric.getOrder() != null)
				|| (nonNumeric.getTupleRef() != null && nonNumeric.getOrder() == null)
				|| (nonNumeric.isTupleChild() && nonNumeric.getOrder() == null)) {
			// Example: a fact with tupleRef "t1" and no order is reported, while a fact outside
			// any tuple with no order passes.
			errorHamper.lodgeError(rules[0], new String[] { nonNumeric.getLocalName() }, nonNumeric.getLineNumber(), nonNumeric.getColNumber(),
					scoreBook.getSystemId(nonNumeric.getGroupIdentifier()));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX25Actionable(NonNumeric nonNumeric, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A fact without a format is not checked here.
		if (nonNumeric.getFormat() != null) {
			FormatRule formatRule = TransformationRuleRegistry.getRegisteredFormatRule(nonNumeric.getFormat());
			// An unregistered format gets trailing code 1, and the text is not tested.
			if (formatRule == null) {
				errorHamper.lodgeError(rules[0], new String[] { nonNumeric.getLocalName(), nonNumeric.getFormat().toString() },
						nonNumeric.getLineNumber(), nonNumeric.getColNumber(), scoreBook.getSystemId(nonNumeric.getGroupIdentifier()), 1);
			} else if (nonNumeric.getTextValue() != null && !nonNumeric.getTextValue().trim().equals("")) {
				// Null or blank text skips the pattern test. Otherwise matches() must cover the
				// whole trimmed text, and a failure lodges code 2 with that text.
				Pattern pattern = formatRule.getInputPattern();
				Matcher matcher = pattern.matcher(nonNumeric.getTextValue().trim());

				if (!matcher.matches()) {
					errorHamper.lodgeError(rules[0],
							new String[] { nonNumeric.getLocalName(), nonNumeric.getFormat().toString(), nonNumeric.getTextValue().trim() },
							nonNumeric.getLineNumber(), nonNumeric.getColNumber(), scoreBook.getSystemId(nonNumeric.getGroupIdentifier()), 2);
				}

			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX29Actionable(NonNumeric nonNumeric, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		List<OtherAttribute> otherAttrs = nonNumeric.getOtherAttributeList();

		if (otherAttrs != null) {
			for (OtherAttribute attr : otherAttrs) {
				// Each matching attribute lodges its own error, named as its namespace, a colon
				// and its local part. A null list lodges nothing.
				if ("http://www.xbrl.org/2003/instance".equals(attr.getNamespaceURI())) {
					errorHamper.lodgeError(rules[0], new String[] { "ix:nonNumeric", attr.getNamespaceURI() + ":" + attr.getLocalPart() },
							nonNumeric.getLineNumber(), nonNumeric.getColNumber(), scoreBook.getSystemId(nonNumeric.getGroupIdentifier()));
				}
			}
		}
	}
}
