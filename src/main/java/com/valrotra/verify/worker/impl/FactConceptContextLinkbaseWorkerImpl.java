/*
 * Checks ESEF file-naming rules for the linkbase file behind a fact. Both checks read the issuer
 * name, LEI and reporting period end date from the ScoreBook, where chkESEF98Actionable in the
 * taxonomy-package worker stores them. Each check takes the linkbase's file name from its system
 * id and matches it against a naming pattern. Failures are lodged through ErrorHamper against
 * rules[0], and the trailing number tells which case failed. chkESEF100Actionable covers non-label
 * linkbases, and chkESEF101Actionable covers label linkbases and their language.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.processor.impl.FactConceptContextLinkbaseProcessor;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.EsefFileNamingConvention;
import com.valrotra.verify.worker.FactConceptContextLinkbaseWorker;

import java.io.File;
import java.util.regex.Matcher;

public class FactConceptContextLinkbaseWorkerImpl implements FactConceptContextLinkbaseWorker {

	/**
	 * Checks a non-label linkbase name in three steps: the name must match the pattern, its base
	 * must pass the length check, and it must fit the expected taxonomy name. A match with a bad
	 * base gives code 1; any other failure gives code 2.
	 */
	@Override
	public void chkESEF100Actionable(Fact fact, Concept concept, Context context, FactConceptContextLinkbaseProcessor.LinkbaseInfo linkbaseInfo, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		// Only a linkbase of exactly one type is checked, so a missing linkbase or one with mixed
		// link types is passed over without an error.
		if (null != linkbaseInfo.getLinkbase() && linkbaseInfo.getLinkbase().getLinkbaseType().size() == 1) {
			LinkbaseType linkbaseType = linkbaseInfo.getLinkbase().getLinkbaseType().iterator().next();
			// The suffix looked up for the type decides whether this linkbase takes the empty
			// branch; label-language naming is checked in chkESEF101Actionable.
			if (EsefFileNamingConvention.suffixMap.get(linkbaseType) == "lab") {
				//ignore
			} else {
				String issuerName = EsefFileNamingConvention.getIssuerName(scoreBook);
				String leiIdentifier = (String) scoreBook.fetchScore("LEI_IDENTIFIER_VALUE");
				String reportingPeriodEndDate = (String) scoreBook.fetchScore("REPORTING_PERIOD_END_DATE_VALUE");
				// File is used only to get the last path segment of the system id, so directories
				// never take part in the match.
				File f = new File(scoreBook.getSystemId(linkbaseInfo.getLinkbase()));
				
				Matcher matcher = EsefFileNamingConvention.PATTERN_LINKBASE.matcher(f.getName());
				if (matcher.matches()) {
					String base = matcher.group(1);
					if (!EsefFileNamingConvention.isValidIssuerNameLength(base)) {
						// This error is lodged with -1 for line and column instead of the fact's
						// position, and its only argument is the matched base.
						errorHamper.lodgeError(rules[0], new String[] {base}, -1, -1, scoreBook.getSystemId(linkbaseInfo.getLinkbase()), 1);
					} else if (!EsefFileNamingConvention.isValidWithTaxonomyFileName(issuerName, leiIdentifier, reportingPeriodEndDate, f.getName(), linkbaseType)) {
						errorHamper.lodgeError(rules[0], new String[] {leiIdentifier, reportingPeriodEndDate, f.getName(), linkbaseType.toString(), EsefFileNamingConvention.suffixMap.get(linkbaseType)}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(linkbaseInfo.getLinkbase()), 2);
					}
				} else {
					// A name that fails the pattern is reported with the same arguments and code
					// as a name mismatch, so both read the same to the user.
					errorHamper.lodgeError(rules[0], new String[] {leiIdentifier, reportingPeriodEndDate, f.getName(), linkbaseType.toString(), EsefFileNamingConvention.suffixMap.get(linkbaseType)}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(linkbaseInfo.getLinkbase()), 2);
				}	
			}
		}
	}

	/**
	 * Checks label linkbases. A single label linkbase with several languages is code 1. A bad
	 * issuer-name base is code 2. A file name that fails the pattern, or does not name its
	 * language, is code 3.
	 */
	@Override
	public void chkESEF101Actionable(Fact fact, Concept concept, Context context, FactConceptContextLinkbaseProcessor.LinkbaseInfo linkbaseInfo,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (linkbaseInfo.getLinkbase().getLinkbaseType().contains(LinkbaseType.labelLink)) {
			// Languages are joined with ", " in the message; for example, languages en and de give
			// "en, de".
			if (linkbaseInfo.getLabelLang().size() > 1) {
				errorHamper.lodgeError(rules[0], new String[] {String.join(", ", linkbaseInfo.getLabelLang())}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(linkbaseInfo.getLinkbase()), 1);
			} else { // check the filename for language
				String issuerName = EsefFileNamingConvention.getIssuerName(scoreBook);
				String leiIdentifier = (String) scoreBook.fetchScore("LEI_IDENTIFIER_VALUE");
				String reportingPeriodEndDate = (String) scoreBook.fetchScore("REPORTING_PERIOD_END_DATE_VALUE");
				File f = new File(scoreBook.getSystemId(linkbaseInfo.getLinkbase()));
				
				// With zero or one language, the language-specific pattern is applied;
				// the language-specific name check is made only when a language is recorded.
				String labelLang = linkbaseInfo.getLabelLang().isEmpty() ? "" : (String) (linkbaseInfo.getLabelLang().toArray())[0];
				// The pattern is applied even when no language was recorded, in which case
				// labelLang is the empty string.
				Matcher matcher = EsefFileNamingConvention.PATTERN_LABEL_LINKBASE.matcher(f.getName());
				if (matcher.matches()) {
					String base = matcher.group(1);
					// A matched base that fails the length check is code 2 here, not code 1 as in
					// the linkbase check above.
					if (!EsefFileNamingConvention.isValidIssuerNameLength(base)) {
						errorHamper.lodgeError(rules[0], new String[] {base}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(linkbaseInfo.getLinkbase()), 2);
					} else if (scoreBook.isExtendedSource(Constants.ESEF_BASE, linkbaseInfo.getLinkbase()) 
							&& !labelLang.isEmpty() && !EsefFileNamingConvention.isValidWithLinkbaseLangFileName(issuerName, leiIdentifier, 
							reportingPeriodEndDate, f.getName(), "lab", labelLang)) {
						errorHamper.lodgeError(rules[0], new String[] {leiIdentifier, reportingPeriodEndDate, f.getName(), labelLang}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(linkbaseInfo.getLinkbase()), 3);
					}
				} else {
					// The error arguments carry labelLang, which is "" when the linkbase recorded
					// no language.
					errorHamper.lodgeError(rules[0], new String[] {leiIdentifier, reportingPeriodEndDate, f.getName(), labelLang}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(linkbaseInfo.getLinkbase()), 3);
				}	
			}
			
		}
		
	}
}
