/*
 * Checks the numerator of an inline fraction. An unformatted value must not start with a minus
 * sign, and a formatted one must use a registered format whose pattern matches its text. Both
 * methods report through rules[0].
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Numerator;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.utils.FormatRule;
import com.valrotra.verify.ixbrl.utils.TransformationRuleRegistry;
import com.valrotra.verify.ixbrl.worker.NumeratorWorker;
import com.valrotra.verify.resources.Rule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumeratorWorkerImpl implements NumeratorWorker {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX15Actionable(Numerator numerator, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Formatted numerators skip the sign test and are handled by chkIX25Actionable. Trimmed
		// text that starts with "-", such as " -3", is reported.
		if (numerator.getFormat() == null) {
			// Any exception inside this block is caught and dropped without logging, which ends
			// the check with no report.
			try{

				String value = numerator.getTextValue();

				if (value != null && value.trim().startsWith("-")) {
					errorHamper.lodgeError(rules[0], new String[] { numerator.getLocalName(), numerator.getTextValue() },
							numerator.getLineNumber(), numerator.getColNumber(), scoreBook.getSystemId(numerator.getGroupIdentifier()));
				}
				
			}catch(Exception ex){}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void chkIX25Actionable(Numerator numerator, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (numerator.getFormat() != null) {
			FormatRule formatRule = TransformationRuleRegistry.getRegisteredFormatRule(numerator.getFormat());
			// Code 1 marks an unregistered format. Code 2 below marks trimmed text that the
			// pattern does not fully match, and blank text is never tested.
			if (formatRule == null) {
				errorHamper.lodgeError(rules[0], new String[] { numerator.getLocalName(), numerator.getFormat().toString() },
						numerator.getLineNumber(), numerator.getColNumber(), scoreBook.getSystemId(numerator.getGroupIdentifier()), 1);
			} else if (numerator.getTextValue() != null && !numerator.getTextValue().trim().equals("")) {

				Pattern pattern = formatRule.getInputPattern();
				Matcher matcher = pattern.matcher(numerator.getTextValue().trim());

				if (!matcher.matches()) {
					errorHamper.lodgeError(rules[0],
							new String[] { numerator.getLocalName(), numerator.getFormat().toString(), numerator.getTextValue().trim() },
							numerator.getLineNumber(), numerator.getColNumber(), scoreBook.getSystemId(numerator.getGroupIdentifier()), 2);
				}

			}
		}
	}

}
