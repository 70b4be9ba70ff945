/*
 * Checks the file names of extension schemas against the ESEF naming convention, once per
 * instance. The check runs only on the last fact, and only after the reporting period end date and
 * the issuer name have been stored in the ScoreBook. Schemas that are not extension sources are
 * skipped. Each remaining schema name must match the schema pattern and pass the issuer-name
 * length check. It must also fit the name expected from the issuer, LEI and end date.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.utils.EsefFileNamingConvention;
import com.valrotra.verify.worker.FactConceptContextSchemaListWorker;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;

public class FactConceptContextSchemaListWorkerImpl implements FactConceptContextSchemaListWorker {

	@Override
	public void chkESEF99Actionable(Fact fact, Concept concept, Context context, List<Schema> schemaList, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Waiting for LAST_FACT means every fact has had the chance to store the end date and
		// issuer name. Without either value, no schema is checked.
		if (CommonFunctions.getBoolean(scoreBook.fetchScore("LAST_FACT")) && null != scoreBook.fetchScore("REPORTING_PERIOD_END_DATE_VALUE")
				&& null != scoreBook.fetchScore("ISSUER_NAME_VALUE")) {

			String issuerName = EsefFileNamingConvention.getIssuerName(scoreBook);
			String leiIdentifier = (String) scoreBook.fetchScore("LEI_IDENTIFIER_VALUE");
			String reportingPeriodEndDate = (String) scoreBook.fetchScore("REPORTING_PERIOD_END_DATE_VALUE");
			
			for (Schema schema: schemaList) {
				// Only schemas that are extension sources relative to Constants.ESEF_BASE are
				// checked.
				if (!scoreBook.isExtendedSource(Constants.ESEF_BASE, schema)) { // ignore
					continue;
				}
				File f = new File(scoreBook.getSystemId(schema));
				
				Matcher matcher = EsefFileNamingConvention.PATTERN_SCHEMA.matcher(f.getName());
				if (matcher.matches()) {
					String base = matcher.group(1);
					if (!EsefFileNamingConvention.isValidIssuerNameLength(base)) {
						// Unlike the code-2 errors, this one is located at the fact's system id,
						// not at the schema's.
						errorHamper.lodgeError(rules[0], new String[] {base}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact), 1);
					} else {
						// The full expected name depends on the issuer name, LEI and end date
						// together. A LEI that was never stored is passed on as null.
						if (!EsefFileNamingConvention.isValidWithXsdFileName(issuerName, leiIdentifier, reportingPeriodEndDate, f.getName())) {
							errorHamper.lodgeError(rules[0], new String[] {leiIdentifier, reportingPeriodEndDate, f.getName()}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(schema), 2);
						}
					}
				} else {
					// A schema name that fails the pattern is reported as code 2, the same code as
					// a name mismatch.
					errorHamper.lodgeError(rules[0], new String[] {leiIdentifier, reportingPeriodEndDate, f.getName()}, fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(schema), 2);
				}	
			}
		}
	}
}
