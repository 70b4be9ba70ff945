/*
 * Checks a schema's imports against ESEF taxonomy locations using precompiled regular expressions,
 * examining only imports that ScoreBook.isExtendedSource accepts for Constants.ESEF_BASE.
 * chkESEF18Actionable reports imports matching the esef_all or IFRS patterns, and it reports once
 * when no import matches the core pattern. chkESEF107Actionable reports imports whose location
 * matches the 2017, 2019 or 2020 taxonomy folder patterns.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.Import;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.SchemaImportWorker;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchemaImportWorkerImpl implements SchemaImportWorker {

	/**
	 * The core pattern comes from the first ESEF_BASE entry. Every pattern is applied with find(),
	 * so it may match anywhere in the location.
	 */
	private static final Pattern corePattern = Pattern.compile(Constants.ESEF_BASE[0]);

	private static final Pattern allPattern = Pattern.compile("www.esma.europa.eu\\/taxonomy\\/.*\\/esef_all.xsd+");
	
	private static final Pattern ifrsPattern = Pattern.compile("xbrl.ifrs.org\\/.*");
    
	private static final Pattern core2017Pattern = Pattern.compile("www.esma.europa.eu\\/taxonomy\\/2017-.*\\/*.xsd+");

	private static final Pattern core2019Pattern = Pattern.compile("www.esma.europa.eu\\/taxonomy\\/2019-.*\\/*.xsd+");
	
	private static final Pattern core2020Pattern = Pattern.compile("www.esma.europa.eu\\/taxonomy\\/2020-.*\\/*.xsd+");

	public void chkESEF18Actionable(final List<Import> schemaImports, final Rule[] rules, final ScoreBook scoreBook, ErrorHamper errorHamper) {

		// An empty list returns before the missing-core error can be lodged.
		if (schemaImports.isEmpty()){
			return;
		}

		// Set only by an import that matches the core pattern and was not already reported as an
		// esef_all or IFRS import.
		boolean coreFound = false;

		for (Import schemaImport : schemaImports) {
			if(!scoreBook.isExtendedSource(Constants.ESEF_BASE,schemaImport)){
				continue;
			}

			Matcher m = allPattern.matcher(schemaImport.getSchemaLocation());
			if(m.find()){
				errorHamper.lodgeError(rules[0], new String[]{schemaImport.getSchemaLocation()},
						schemaImport.getLineNumber(), schemaImport.getColNumber(),
						scoreBook.getSystemId(schemaImport), 2);
				// The continue stops a reported import from also counting as the core import.
				continue;
			}
			
			m = ifrsPattern.matcher(schemaImport.getSchemaLocation());
			if(m.find()){
				errorHamper.lodgeError(rules[0], new String[]{schemaImport.getSchemaLocation()},
						schemaImport.getLineNumber(), schemaImport.getColNumber(),
						scoreBook.getSystemId(schemaImport), 2);
				continue;
			}
			
			m = corePattern.matcher(schemaImport.getSchemaLocation());
			if(m.find())
				coreFound = true;
		}
		// A non-empty list whose imports were all filtered out also reaches this error. It has no
		// arguments, position -1,-1 and an empty system id, because no single import is at fault.
		if(!coreFound){
			errorHamper.lodgeError(rules[0], new String[]{},-1,-1,"", 1);
		}
	}

	public void chkESEF107Actionable(final List<Import> schemaImports, final Rule[] rules,final ScoreBook scoreBook, ErrorHamper errorHamper) {

		for (Import schemaImport: schemaImports) {

			if(!scoreBook.isExtendedSource(Constants.ESEF_BASE,schemaImport)){
				continue;
			}

			Matcher m2017 = core2017Pattern.matcher(schemaImport.getSchemaLocation());
			Matcher m2019 = core2019Pattern.matcher(schemaImport.getSchemaLocation());
			Matcher m2020 = core2020Pattern.matcher(schemaImport.getSchemaLocation());
			
			// The || short-circuits, so later matchers run only when earlier ones miss, and each
			// import is reported at most once.
			if(m2017.find() || m2019.find() || m2020.find()) {
					errorHamper.lodgeError(rules[0], new String[]{schemaImport.getSchemaLocation()},
							schemaImport.getLineNumber(), schemaImport.getColNumber(),
							scoreBook.getSystemId(schemaImport));  
			}            
        }
	}

}
