/*
 * Runs rule checks on an inline non-fraction fact, each method reading the fact's attributes or
 * text and lodging an error with the supplied ErrorHamper when a rule is broken. Every method uses
 * only rules[0], so callers must pass at least one rule. Each report carries the fact's line and
 * column and the ScoreBook's system id for its group identifier. The methods share no state apart
 * from the logger, and they may run in any order.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.xbrldm.schema.OtherAttribute;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.utils.FormatRule;
import com.valrotra.verify.ixbrl.utils.TransformationRuleRegistry;
import com.valrotra.verify.ixbrl.worker.NonFractionWorker;
import com.valrotra.verify.resources.Rule;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NonFractionWorkerImpl implements NonFractionWorker {

	private static Logger LOGGER = LogManager.getLogger(NonFractionWorkerImpl.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX15Actionable(NonFraction nonFraction, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The sign check runs only when no format is set. Leading whitespace is trimmed first, so
		// "  -5" is reported, while "5-" and a null text are not.
		if (nonFraction.getFormat() == null) {
			try {
				String value = nonFraction.getTextValue();

				if (value != null && value.trim().startsWith("-")) {
					errorHamper.lodgeError(rules[0], new String[] { nonFraction.getLocalName(), nonFraction.getTextValue() },
							nonFraction.getLineNumber(), nonFraction.getColNumber(), scoreBook.getSystemId(nonFraction.getGroupIdentifier()));
				}
			} catch (Exception ex) {
				// Any exception here is logged by its message only and is not rethrown, so
				// validation goes on with no report for this fact.
				LOGGER.error(ex.getMessage());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX18Actionable(NonFraction nonFraction, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		/*
		 * If Non-Fraction is not a Tuple Child and does not have Tuple reference then Order
		 * is error If Order is null and there is a tuple reference OR If Non-Fraction is Tuple Child and Order is
		 * null then error
		 */
		if ((!nonFraction.isTupleChild() && nonFraction.getTupleRef() == null && nonFraction.getOrder() != null)
				|| (nonFraction.getTupleRef() != null && nonFraction.getOrder() == null)
				|| (nonFraction.isTupleChild() && nonFraction.getOrder() == null)) {
			// Worked cases: a fact with no tuple parent, no tupleRef and an order set is reported.
			// A tupleRef of "t1" with no order is reported. A tuple child with an order and no
			// tupleRef passes.
			errorHamper.lodgeError(rules[0], new String[] { nonFraction.getLocalName() }, nonFraction.getLineNumber(), nonFraction.getColNumber(),
					scoreBook.getSystemId(nonFraction.getGroupIdentifier()));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX25Actionable(NonFraction nonFraction, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (nonFraction.getFormat() != null) {
			FormatRule formatRule = TransformationRuleRegistry.getRegisteredFormatRule(nonFraction.getFormat());
			// An unregistered format is lodged with trailing code 1, and the text is left
			// unchecked because there is no pattern to test it against.
			if (formatRule == null) {
				errorHamper.lodgeError(rules[0], new String[] { nonFraction.getLocalName(), nonFraction.getFormat().toString() },
						nonFraction.getLineNumber(), nonFraction.getColNumber(), scoreBook.getSystemId(nonFraction.getGroupIdentifier()), 1);
			} else if (nonFraction.getTextValue() != null && !nonFraction.getTextValue().trim().equals("")) {

				// Blank text skips this branch. matches() must cover the whole trimmed text, so "
				// 1,234 " is tested as "1,234". A failure lodges trailing code 2 with the trimmed
				// text.
				Pattern pattern = formatRule.getInputPattern();
				Matcher matcher = pattern.matcher(nonFraction.getTextValue().trim());

				if (!matcher.matches()) {
					errorHamper.lodgeError(rules[0],
							new String[] { nonFraction.getLocalName(), nonFraction.getFormat().toString(), nonFraction.getTextValue().trim() },
							nonFraction.getLineNumber(), nonFraction.getColNumber(), scoreBook.getSystemId(nonFraction.getGroupIdentifier()), 2);
				}

			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX29Actionable(NonFraction nonFraction, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		List<OtherAttribute> otherAttrs = nonFraction.getOtherAttributeList();

		if (otherAttrs != null) {
			for (OtherAttribute attr : otherAttrs) {
				// Each attribute in the 2003 XBRL instance namespace is reported separately, named
				// as its namespace, a colon and its local part.
				if ("http://www.xbrl.org/2003/instance".equals(attr.getNamespaceURI())) {
					errorHamper.lodgeError(rules[0], new String[] { "ix:nonFraction", attr.getNamespaceURI() + ":" + attr.getLocalPart() },
							nonFraction.getLineNumber(), nonFraction.getColNumber(), scoreBook.getSystemId(nonFraction.getGroupIdentifier()));
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX32Actionable(NonFraction nonFraction, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A nil fact may carry neither decimals nor precision, and a non-nil fact needs exactly
		// one of them, which the XOR tests. A nil fact with decimals is reported, and so is a
		// non-nil fact with both or with neither.
		if ((nonFraction.isXsiNil() && (nonFraction.hasDecimals() || nonFraction.hasPrecision())) || !nonFraction.isXsiNil() && !(nonFraction.hasDecimals() ^ nonFraction.hasPrecision())) {
			errorHamper.lodgeError(rules[0], new String[] { nonFraction.getName().toString() }, nonFraction.getLineNumber(), nonFraction.getColNumber(), scoreBook.getSystemId(nonFraction.getGroupIdentifier()));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX33Actionable(NonFraction nonFraction, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Only elements in the 2013 Inline XBRL namespace are checked. Non-nil text that is empty
		// or whitespace is reported, but a null text is not.
		if ("http://www.xbrl.org/2013/inlineXBRL".equals(nonFraction.getLocalNamespace()) && !nonFraction.isXsiNil() && nonFraction.getTextValue() != null && nonFraction.getTextValue().trim().equals("")) {
			errorHamper.lodgeError(rules[0], new String[] { nonFraction.getName().toString() }, nonFraction.getLineNumber(),
					nonFraction.getColNumber(), scoreBook.getSystemId(nonFraction.getGroupIdentifier()));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX35Actionable(NonFraction nonFraction, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// A nil fact in that namespace that has a parent non-fraction id is reported.
		if ("http://www.xbrl.org/2013/inlineXBRL".equals(nonFraction.getLocalNamespace()) && nonFraction.isXsiNil() && nonFraction.getParentNonFractionId() != null) {
			errorHamper.lodgeError(rules[0], new String[] { "ix:nonFraction", "ix:nonFraction", nonFraction.getName().toString() }, nonFraction.getLineNumber(),
					nonFraction.getColNumber(), scoreBook.getSystemId(nonFraction.getGroupIdentifier()));
		}
	}

}
