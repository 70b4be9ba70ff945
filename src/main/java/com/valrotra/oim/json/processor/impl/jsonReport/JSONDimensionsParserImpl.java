/*
 * Parses a fact's dimensions object into a Dimensions holder and attaches it to the JSONFact. Each
 * member name is first checked for repeats and uniqueness. Core keys (concept, entity, period,
 * unit, language, noteId) go to parsers from MetaDataEntityParserFactory, and prefixed QName keys
 * become TaxonomyDefinedDimension entries. Any other key is reported as xbrljson21. After the
 * object closes, a missing concept is reported as xbrljson19. Failures are logged, and the
 * Dimensions is still attached.
 */
package com.valrotra.oim.json.processor.impl.jsonReport;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.dm.metadata.impl.DimensionsImpl;
import com.valrotra.oim.csv.dm.metadata.impl.TaxonomyDefinedDimensionImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.util.XbrlCsvConfig;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.json.processor.jsonReport.JSONDimensionsParser;
import com.valrotra.oim.json.report.JSONFact;

import java.util.HashSet;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Supports the parsing of the Dimensions objects
 */
public class JSONDimensionsParserImpl extends AbstractMetaDataEntityParser<JSONFact>  implements JSONDimensionsParser<JSONFact>{
	private static Logger LOGGER = LogManager.getLogger(JSONDimensionsParserImpl.class);
	
	/**
	 * Constructs the Dimensions object for provided JsonReader and Helper object
	 * @param reader - JsonReader
	 * @param helper - Helper
	 */
	protected JSONDimensionsParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}
	
	/**
	 * Implements parse for the Dimensions object
	 */
	@Override
	public void parse(JSONFact jsonFact) {
				
		// Keys that must appear; each name read is removed, so anything left after the loop is
		// missing.
		Set<String> requiredKeys = new HashSet<String>();
		requiredKeys.add("concept");

		Dimensions d = new DimensionsImpl(jsonFact.getSource(), helper.getEffectiveNS());
		addLineAndCol(d);
		BraceTracker bt = new BraceTracker();
		try{
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				Set<String> processedKeys = new HashSet<String>();
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						String key = reader.nextName();
						requiredKeys.remove(key);
						// A repeated key is reported as xbrljson63. A repeated language or unit is
						// reported only when the policy's multi-language or multi-unit check
						// equals the string "true".
						if (processedKeys.contains(key) && (!(key.equals("language")||key.equals("unit")) || 
								(key.equals("language")&& XbrlCsvConfig.getPolicy().getMultiLanguageCheck().equals("true")) ||
								(key.equals("unit")&& XbrlCsvConfig.getPolicy().getMultiUnitCheck().equals("true")))) {
							XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson63", -1, new String[]{key}, jsonFact.getLine(), jsonFact.getColumn(), jsonFact.getSource().getSystemId().toString(),helper.getErrorHamper());
						}
						if(mDV.validForUniqueKeyConstraint(processedKeys, key, jsonFact.getLine(), jsonFact.getColumn(), jsonFact.getSource().getSystemId().toString()))
						{
							// noteId matches after trimming and ignoring case, but the other core
							// keys must match exactly; the raw key selects the factory parser.
							if (key.equals("concept") || key.equals("entity") || key.equals("period") || key.equals("unit") || key.equals("language") || key.trim().equalsIgnoreCase("noteId")) {
								MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance(key, reader,  helper);
								parser.parse(d);
							} else if (key.contains(":") &&  NameChecker.isQName(key)) {
								TaxonomyDefinedDimension tdd = new TaxonomyDefinedDimensionImpl(d.getSource(), helper.getEffectiveNS());
								addLineAndCol(tdd);
								// nextString returns numbers as text too. A null is stored as the
								// text "null", while booleans, arrays or objects leave the value
								// empty and are skipped to keep the reader aligned.
								String value = "";
								try{
									value = reader.nextString();
								} catch (IllegalStateException e) {
									if (JsonToken.NULL.equals(reader.peek())) { 
										value = "null";
									} 
									reader.skipValue();
								}
								tdd.setAxis(key);
								tdd.setValue(value);
								d.addTaxonomyDefinedDimension(tdd);							
							} 
							else{
								// Reaching here with a core name means it differed only in case or
								// surrounding spaces, e.g. "Concept". That adds a type error named
								// by the lower-cased key on top of xbrljson21.
								if(key.trim().equalsIgnoreCase("concept")||key.trim().equalsIgnoreCase("entity")||key.trim().equalsIgnoreCase("period")||key.trim().equalsIgnoreCase("unit")||key.trim().equalsIgnoreCase("language")||key.trim().equalsIgnoreCase("noteId")){
										reportDataTypeError(jsonFact.getSource().getSystemId().toString(),key.trim().toLowerCase());
								}
								XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson21", -1, new String[]{key}, d.getLine(), d.getColumn(),jsonFact.getSource().getSystemId().toString(),helper.getErrorHamper());
							}
						}
						else
						{
							reader.skipValue();
						}
					}
					else if (JsonToken.END_OBJECT.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
						
					} else {
						reader.skipValue();
					}
				} while (!bt.isBraceTrackerStackSizeZero());
				// Tested only after a whole object has been read; reported at the position of the
				// Dimensions object.
				if (!requiredKeys.isEmpty()) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson19", -1, new String[0], d.getLine(), d.getColumn(),d.getSource().getSystemId().toString(),helper.getErrorHamper());
				}
			} else {
				// A non-object dimensions value is skipped without a report, leaving the
				// Dimensions empty.
				reader.skipValue();
			}
		}  catch (Exception e){
			e.printStackTrace();
			LOGGER.error("-", e);
		}
		// Runs after the catch, so a logged failure still leaves the partly filled Dimensions on
		// the fact.
		jsonFact.setDimensions(d);
	}
}
