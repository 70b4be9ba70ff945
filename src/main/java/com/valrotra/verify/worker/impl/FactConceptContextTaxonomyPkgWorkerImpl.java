/*
 * Checks report-package and instance file names and the number of report languages in a taxonomy
 * package. chkESEF98Actionable stores the end date, LEI and issuer name from two identifying facts
 * in the ScoreBook, which the other checks in this file and in the sibling workers then read. Each
 * check acts on the last fact and needs both the end date and the issuer name. getLanguage maps
 * report file names to distinct languages. A map of exactly one entry lets chkESEF97Actionable and
 * chkESEF98Actionable check names with that language, while chkESEF122Actionable reports a map of
 * more than one.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.dm.report.Report;
import com.valrotra.dm.report.Reports;
import com.valrotra.dm.tp.EntryPointType;
import com.valrotra.dm.tp.LanguageType;
import com.valrotra.jCComponents.api.PkgApi;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.EsefFileNamingConvention;
import com.valrotra.verify.worker.FactConceptContextTaxonomyPkgWorker;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class FactConceptContextTaxonomyPkgWorkerImpl implements FactConceptContextTaxonomyPkgWorker {

	/**
	 * Checks the report package name once a single report language is known.
	 */
	@Override
	public void chkESEF97Actionable(Fact fact, Concept concept, Context context, PkgApi taxonomyPackage,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// The package is checked only on the last fact, so that the end date and issuer name
		// recorded during the pass are available.
		if (CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT")) && null != scoreBook.fetchScore("REPORTING_PERIOD_END_DATE_VALUE")
				&& null != scoreBook.fetchScore("ISSUER_NAME_VALUE")) {

			Map<String, String> reportMap = getLanguage(taxonomyPackage);
			
			String issuerName = EsefFileNamingConvention.getIssuerName(scoreBook);
			String leiIdentifier = (String) scoreBook.fetchScore("LEI_IDENTIFIER_VALUE");
			String reportingPeriodEndDate = (String) scoreBook.fetchScore("REPORTING_PERIOD_END_DATE_VALUE");
			
			// If no language is found, nothing is checked; if there are several,
			// chkESEF122Actionable reports them and the name is not checked here.
			if (reportMap.size() == 1) {
				// The name that is matched is the package source name, not the name of a file
				// inside the package.
				Matcher matcher = EsefFileNamingConvention.PATTERN_REPORT_PACKAGE.matcher(taxonomyPackage.getPkgSource().getSourceName());
				if (matcher.matches()) {
					
					String base = matcher.group(1);
					if (!EsefFileNamingConvention.isValidIssuerNameLength(base)) {
						// As in the sibling checks, this passes the matched base as the argument.
						errorHamper.lodgeError(rules[0], new String[] {base}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 1);
					} else {
						// With a map of exactly one entry, its value is the single report
						// language, which the expected package name must contain.
						if (!EsefFileNamingConvention.isValidWithFileName(issuerName, leiIdentifier, reportingPeriodEndDate, reportMap.entrySet().iterator().next().getValue(), taxonomyPackage.getPkgSource().getSourceName())) {
							errorHamper.lodgeError(rules[0], new String[] {leiIdentifier, reportingPeriodEndDate, taxonomyPackage.getPkgSource().getSourceName(), reportMap.entrySet().iterator().next().getValue()}, fact.getLineNumber(), fact.getColNumber(), taxonomyPackage.getPkgSource().getSourceName(), 2);
						}
					}
					
				} else {
					// Failing the package pattern is reported as code 2, with the same arguments
					// as a name mismatch.
					errorHamper.lodgeError(rules[0], new String[] {leiIdentifier, reportingPeriodEndDate, taxonomyPackage.getPkgSource().getSourceName(), reportMap.entrySet().iterator().next().getValue()}, fact.getLineNumber(), fact.getColNumber(), taxonomyPackage.getPkgSource().getSourceName(), 2);
				}
			}
			
		}	
	}
	/**
	 * Maps each report file name to a language not yet seen, taken from the
	 * report's html xml:lang attribute or else from the entry point languages.
	 */
	private Map<String, String> getLanguage (PkgApi taxonomyPackage) {
		Map<String, String> map = new HashMap<>();
		Set<String> languageSet = new HashSet<>();
		// Report paths in the package are joined to this base path to find each report file on
		// disk.
		Path base = taxonomyPackage.getPkgSource().getBase();
		Reports rep = taxonomyPackage.getTaxonomyPackage().getReportPackage().getReports();
		List<Report> reportList = rep.getReports();
		for (Report reportItem : reportList) {
			// Only the first source path of each report is read.
			Path tailPath = reportItem.getSrc().get(0);
			// The path is joined with the platform's name separator.
			String fullPath = base.toString()+File.separator + tailPath.toString();
			File inputFile = new File(fullPath);
			try {
				Document document = Jsoup.parse(inputFile, "UTF-8");
				// The language is taken from the first HTML element that jsoup finds in the parsed
				// report.
				Element htmlTag = document.getElementsByTag("HTML").get(0);
				if (htmlTag.hasAttr("xml:lang")) {
					String lang = htmlTag.attr("xml:lang");
					// Languages already in the set are not added again, so the map counts distinct
					// languages: two reports both tagged "en" give a map of size 1.
					if (!languageSet.contains(lang)) {
						map.put(tailPath.getFileName().toString(), lang);
						languageSet.add(lang);
					}
				} else {
					// When the report has no xml:lang, the languages of every entry point are
					// tried. They are stored under this report's file name, and each new language
					// replaces the one before it.
					List<EntryPointType> eptList = taxonomyPackage.getTaxonomyPackage().getTaxonomyPackageType().getEntryPoints().getEntryPoint();
					for (EntryPointType ept: eptList) {
						List<LanguageType> ltList = ept.getLanguages().getLanguage();
						for (LanguageType lt: ltList) {
							String lang = lt.getValue();
							if (!languageSet.contains(lang)) {
								map.put(tailPath.getFileName().toString(), lang);
								languageSet.add(lang);
							}
						}
					}
				}
			} catch (IOException e) {
				// A report that cannot be read is skipped after its stack trace is printed, so it
				// adds no language.
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Reports a package whose reports span more than one distinct language.
	 */
	@Override
	public void chkESEF122Actionable(Fact fact, Concept concept, Context context, PkgApi taxonomyPackage, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		if (CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT")) && null != scoreBook.fetchScore("REPORTING_PERIOD_END_DATE_VALUE")
				&& null != scoreBook.fetchScore("ISSUER_NAME_VALUE")) {

			Map<String, String> reportMap = getLanguage(taxonomyPackage);
			
			if (reportMap.size() > 1) { 
				StringBuilder sb = new StringBuilder("");
				for (Map.Entry<String, String> e: reportMap.entrySet()) {
					// For example, reports a.xhtml in en and b.xhtml in fr give " @fileName =
					// a.xhtml @lang = en @fileName = b.xhtml @lang = fr", in the HashMap's own
					// order.
					sb.append(" @fileName = ").append(e.getKey()).append(" @lang = ").append(e.getValue());
				}
				
				// This error passes the count of languages and the joined list, and unlike the
				// naming checks it has no trailing case code.
				errorHamper.lodgeError(rules[0], new String[] {Integer.toString(reportMap.size()), sb.toString()}, fact.getLineNumber(), fact.getColNumber(), taxonomyPackage.getPkgSource().getSourceName());
			}
		}	
	
	}

	/**
	 * Records identifying values from two known facts, then on the last fact checks the instance
	 * file name against the single report language.
	 */
	@Override
	public void chkESEF98Actionable(Fact fact, Concept concept, Context context, PkgApi taxonomyPackage, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		
		// The values are stored before the LAST_FACT test, so values from the last fact itself are
		// used in the check below.
		if ("DateOfEndOfReportingPeriod2013".equals(fact.getLocalName())) {
			scoreBook.updateScore("REPORTING_PERIOD_END_DATE_VALUE", fact.getReportValue().trim());
			scoreBook.updateScore("LEI_IDENTIFIER_VALUE", context.getEntity().getIdentifierValue().trim());
		} else if ("NameOfReportingEntityOrOtherMeansOfIdentification".equals(fact.getLocalName())) {
			scoreBook.updateScore("ISSUER_NAME_VALUE", fact.getReportValue().trim());
			scoreBook.updateScore("LEI_IDENTIFIER_VALUE", context.getEntity().getIdentifierValue().trim());
			// The end date keeps only the part before "T", so a dateTime such as
			// yyyy-mm-ddThh:mm:ss becomes yyyy-mm-dd. If both facts are present, whichever comes
			// later sets the end date.
			scoreBook.updateScore("REPORTING_PERIOD_END_DATE_VALUE", context.getPeriod().getEndDate().trim().split("T")[0]);
		}
		// The instance check runs only for an inline XBRL fact, in addition to the last-fact and
		// stored-value conditions shared with the other checks.
		if (CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT")) && scoreBook.isIXBRLEntity(fact) 
				&& null != scoreBook.fetchScore("REPORTING_PERIOD_END_DATE_VALUE")
				&& null != scoreBook.fetchScore("ISSUER_NAME_VALUE")) {

			Map<String, String> reportMap = getLanguage(taxonomyPackage);
			
			
			String issuerName = EsefFileNamingConvention.getIssuerName(scoreBook);
			String leiIdentifier = (String) scoreBook.fetchScore("LEI_IDENTIFIER_VALUE");
			String reportingPeriodEndDate = (String) scoreBook.fetchScore("REPORTING_PERIOD_END_DATE_VALUE");
			// The fact's system id names the instance document, and only its last path segment is
			// matched against the pattern.
			File f = new File(scoreBook.getSystemId(fact));
			
			if (reportMap.size() == 1) {
				Matcher matcher = EsefFileNamingConvention.PATTERN_INSTANCE.matcher(f.getName());
				if (matcher.matches()) {
					
					String base = matcher.group(1);
					if (!EsefFileNamingConvention.isValidIssuerNameLength(base)) {
						errorHamper.lodgeError(rules[0], new String[] {base}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 1);
					} else {
						// The naming check is passed the fact's full system id, while the pattern
						// above was matched against the file name alone.
						if (!EsefFileNamingConvention.isValidWithFileName(issuerName, leiIdentifier, reportingPeriodEndDate, reportMap.entrySet().iterator().next().getValue(), scoreBook.getSystemId(fact))) {
							errorHamper.lodgeError(rules[0], new String[] {leiIdentifier, reportingPeriodEndDate, scoreBook.getSystemId(fact), reportMap.entrySet().iterator().next().getValue()}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 2);
						}
					}
					
				} else {
					errorHamper.lodgeError(rules[0], new String[] {leiIdentifier, reportingPeriodEndDate, scoreBook.getSystemId(fact), reportMap.entrySet().iterator().next().getValue()}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 2);
				}
			}
		}	
	
	}

	
}
