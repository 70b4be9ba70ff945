/*
 * Reads the "features" object of the document info and stores the result on the DocumentInfo. Each
 * member key first gets a namespace prefix check, then uniqueness and additional-property checks.
 * An accepted value is read as text, checked against the XML Schema type and default value rules,
 * and added to the Features. The xbrl:allowedDuplicates feature also has its value limited to a
 * fixed set of words.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.Features;
import com.valrotra.oim.csv.dm.metadata.impl.FeaturesImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.FeaturesParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class parses the {@link Features} from the MetaData JSON File
 * data for the each {@link DocumentInfo} object.
 * 
 */
public class FeaturesParserImpl 
	extends AbstractMetaDataEntityParser<DocumentInfo> 
		implements FeaturesParser<DocumentInfo> {

	//Creating the Logger
	private static Logger LOGGER = LogManager.getLogger(FeaturesParserImpl.class);

	public FeaturesParserImpl(JsonReader reader, Helper helper) {
		super(reader,helper);
	}
	
	@Override
	public void parse(DocumentInfo dm) {
		Features features = new FeaturesImpl(dm.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(helper);
		try {
			//adding line and col per Features
			this.addLineAndCol(features);
			//If next element is an entity object like a primary Key
			if(JsonToken.BEGIN_OBJECT.equals(reader.peek())){
				Set<String> parsedFeatures = new HashSet<>();
				// Members are handled one by one until the closing brace returns the depth counter
				// to zero.
				do {
					if(JsonToken.BEGIN_OBJECT.equals(reader.peek())){
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if(JsonToken.NAME.equals(reader.peek())){
						String key = reader.nextName();
						// The prefix check runs before the uniqueness check, so a duplicate key
						// still gets its prefix validated.
						this.validatePrefix(key, dm, features);
						 //Validation for unique id constraint
						if(mDV.validForUniqueKeyConstraint(parsedFeatures, key, dm.getLine(), dm.getColumn(), dm.getSource().getSystemId().toString())) {
							//Validation for 'Additional Property' constraint
							if(mDV.validforAdditionalPropertyConstraint(key, "linkTypes")) {
								String value;
								// Gson's nextString also accepts a number and returns its text. On
								// a boolean it throws without consuming the token, so nextBoolean
								// then reads it as "true" or "false". A null, array or object
								// makes nextBoolean throw too, and the outer catch ends the whole
								// features parse.
								try {
									value = reader.nextString();
								} catch(Exception e) {
									value = Boolean.toString(reader.nextBoolean());
								}
								// Booleans and strings both reach this check as text, so true and
								// "true" are treated alike.
								if(key.equals("xbrl:allowedDuplicates") && !this.validateAllowedDuplicates(value)) {
									XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson22", -1, new String[]{value}, features.getLine(), features.getColumn(), features.getSource().getSystemId().toString(), helper.getErrorHamper());
								}
								//Validation for 'Basic Data Types' constraint
								mDV.validforXMLSchemaDataTypeConstraints(key, value);
								//Validation for 'Default Value' Constraint
								mDV.validforDefaultValue(key, value);
								features.addFeature(key, value);
							} else {
								reader.skipValue();
							}
						} else {
							reader.skipValue();
						}
					} else if(JsonToken.END_OBJECT.equals(reader.peek())){
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
					} else {
						reader.skipValue();
					}
				} while(!bt.isBraceTrackerStackSizeZero());
			} else {
				reportDataTypeError(dm.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		// This runs after the try block, so the DocumentInfo gets a Features even when the value
		// was not an object or parsing failed partway. In that case the Features may be empty or
		// partly filled.
		dm.setFeatures(features);
	}

	private boolean validateAllowedDuplicates(String value) {
		boolean flag = false;
		// The match is exact and case-sensitive, so "None" or "TRUE" is rejected and reported as
		// xbrljson22.
		if(value.equals("none") || value.equals("true") || value.equals("false") || value.equals("complete") || value.equals("consistent") || value.equals("all")){
			flag = true;
		}
		return flag;
	}
	
	private void validatePrefix(String key, DocumentInfo dm, Features features) {
		List<String> nameSpaces = new ArrayList<>();
		// Only keys that are QNames and contain a colon are checked against the declared prefixes.
		// For "xbrl:allowedDuplicates" the prefix is "xbrl", taken from the text before the first
		// colon.
		if(NameChecker.isQName(key) && key.contains(":")) {
			// If no namespaces are declared, the list stays empty and every prefix counts as
			// unknown.
			if(!helper.getEffectiveNS().getAllEntries().isEmpty()) {
				Set<Map.Entry<String, String>> nameSpacesEntries = helper.getEffectiveNS().getAllEntries();
				for(Map.Entry<String, String> entry: nameSpacesEntries) {
					nameSpaces.add(entry.getKey());
				}
			}
			// An unknown prefix is reported as xbrlcsv91 only when the XBRLCSV specification is
			// among the active specifications.
			if(!nameSpaces.contains(key.substring(0, key.indexOf(':'))) && helper.getSpecifications().contains(Specification.XBRLCSV)) {
				XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv91", -1, new String[] {key.substring(0, key.indexOf(':'))}, features.getLine(), features.getColumn(), features.getSource().getSystemId().toString(), helper.getErrorHamper());
			}
		} else {
			// A key without a colon, or one that is not a QName, gets a QName data type error
			// instead.
			reportDataTypeError(dm.getSource().getSystemId().toString(), "QName");
		}
	}
}
