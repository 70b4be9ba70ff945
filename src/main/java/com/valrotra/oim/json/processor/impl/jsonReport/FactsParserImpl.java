/*
 * Reads the JSON object of facts from the shared JsonReader into a Facts container, then attaches
 * that container to the JSONReport. Each member name is checked for uniqueness, and its value goes
 * to a JSONFactParserImpl built on the same reader. That parser consumes the value and registers
 * the fact under its name. A BraceTracker counts object depth, so the loop stops once the outer
 * object closes. Failures are logged rather than rethrown, and setFacts still runs.
 */
package com.valrotra.oim.json.processor.impl.jsonReport;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.impl.DocumentTypeParserImpl;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.json.processor.jsonReport.FactsParser;
import com.valrotra.oim.json.report.Facts;
import com.valrotra.oim.json.report.JSONReport;
import com.valrotra.oim.json.report.impl.FactsImpl;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Supports the parsing of the facts objects
 */
public class FactsParserImpl extends AbstractMetaDataEntityParser<JSONReport> implements FactsParser<JSONReport> {
	private static Logger LOGGER = LogManager.getLogger(FactsParserImpl.class);

	/**
	 * Constructs the FactsParser object for provided JsonReader and Helper object
	 * @param reader - JsonReader
	 * @param helper - Helper
	 */
	public FactsParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/**
	 * Implements parse for the Facts object
	 */
	@Override
	public void parse(JSONReport jsonReport) {
		// Depth counter: starts at zero, rises on each BEGIN_OBJECT and falls on each END_OBJECT,
		// so the loop ends at the brace matching the first one.
		BraceTracker bt = new BraceTracker();
		
		Facts facts = null;
		try {

			facts = new FactsImpl(jsonReport.getSource(), helper.getEffectiveNS());
			addLineAndCol(facts);
			
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				Set<String> processedKeys = new HashSet<String>();
				
				do{

					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
						
					} else if (JsonToken.NAME.equals(reader.peek())) {
						String key = reader.nextName();
						// When the validator rejects a key, its whole value is skipped so the
						// reader stays aligned on the next member name.
						if(mDV.validForUniqueKeyConstraint(processedKeys, key, facts.getLine(), facts.getColumn(), facts.getSource().getSystemId().toString()))
						{
							JSONFactParserImpl parser = new JSONFactParserImpl(reader, helper, key);
							parser.parse(facts);
						}
						else
						{
							reader.skipValue();
						}
					}
					else if (JsonToken.END_OBJECT.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
						
					} else  {					
						reader.skipValue();
					}

				}while (!bt.isBraceTrackerStackSizeZero());
			}
			else {
				// A non-object value reports a type error expecting "object" and is skipped, so
				// the report receives an empty Facts container.
				reportDataTypeError(jsonReport.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		// Runs after the catch, so a logged failure still attaches whatever facts were registered
		// before it.
		jsonReport.setFacts(facts);
	}
}
