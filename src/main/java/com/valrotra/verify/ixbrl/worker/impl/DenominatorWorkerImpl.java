/*
 * Validates a Denominator's text in one of two ways. Without a format, the text must not be
 * negative. With a format, the format must be registered and the trimmed text must fully match
 * that format's input pattern. Each failure lodges rulesRefFetched[0] at the denominator's
 * position.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Denominator;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.utils.FormatRule;
import com.valrotra.verify.ixbrl.utils.TransformationRuleRegistry;
import com.valrotra.verify.ixbrl.worker.DenominatorWorker;
import com.valrotra.verify.resources.Rule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DenominatorWorkerImpl
					implements DenominatorWorker {

	@Override
	public void chkIX15Actionable(
			Denominator esource, 
			Rule []rulesRefFetched,
			ScoreBook scoreBook, 
			ErrorHamper errorHamper) {
		
		if(esource.getFormat() == null) {
			// Any exception while reading or testing the text is caught and ignored, so in that
			// case the check records nothing.
			try {
				String value = esource.getTextValue();
				if(value != null) {
					value = value.trim();
					
					// The sign is tested on the trimmed text, so " -4" trims to "-4" and is
					// reported, while the message keeps the untrimmed text.
					if(value.startsWith("-")) 
						errorHamper.lodgeError(rulesRefFetched[0], new String[] { esource.getLocalName(), esource.getTextValue() }, esource.getLineNumber(),
								esource.getColNumber(), scoreBook.getSystemId(esource.getGroupIdentifier()));
				}
			} catch (Exception e) {	}
		}
			
	}

	@Override
	public void chkIX25Actionable(
			Denominator esource,
			Rule []rulesRefFetched, 
			ScoreBook scoreBook, 
			ErrorHamper errorHamper) {
		
		if(esource.getFormat() != null){				
			
			FormatRule formatRule = TransformationRuleRegistry.getRegisteredFormatRule(esource.getFormat());
			if (formatRule == null){
				// An unregistered format is lodged with the extra argument 1, and its text is not
				// tested at all.
				errorHamper.lodgeError(rulesRefFetched[0], new String[] { esource.getLocalName(), esource.getFormat().toString()}, esource.getLineNumber(), esource.getColNumber(),
						scoreBook.getSystemId(esource.getGroupIdentifier()), 1);
			}else if(esource.getTextValue() != null && !esource.getTextValue().trim().equals("")){
				Pattern pattern = formatRule.getInputPattern();
				Matcher matcher = pattern.matcher(esource.getTextValue().trim());
										
				// matches() needs the whole trimmed text to fit the pattern, not just a prefix.
				// Null or blank text skips this test, and a mismatch is lodged with the extra
				// argument 2.
				if (!matcher.matches()){
						errorHamper.lodgeError(rulesRefFetched[0], new String[] { esource.getLocalName(), esource.getFormat().toString(), esource.getTextValue().trim()}, esource.getLineNumber(), esource.getColNumber(),
							scoreBook.getSystemId(esource.getGroupIdentifier()), 2);
				}
			}
		}
	}

}
