/*
 * Reads the value of a fact's decimals member into a Decimals object and stores it on the
 * JSONFact. A JSON number is read as an int and kept as its decimal text, and a string is kept
 * verbatim. Any other token reports a type error expecting "number" and is skipped. Failures are
 * printed and logged, and the Decimals is attached either way.
 */
package com.valrotra.oim.json.processor.impl.jsonReport;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.impl.DecimalsImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.json.processor.jsonReport.JSONDecimalsParser;
import com.valrotra.oim.json.report.JSONFact;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Supports the parsing of the JSONDecimals objects
 */
public class JSONDecimalsParserImpl extends AbstractMetaDataEntityParser<JSONFact>  implements JSONDecimalsParser<JSONFact>{
	private static Logger LOGGER = LogManager.getLogger(JSONDecimalsParserImpl.class);
	
	/**
	 * Constructs the JSONDecimalsParserImpl for provided the  JsonReader and the helper
	 * @param reader - JsonReader
	 * @param helper - Helper
	 */
	protected  JSONDecimalsParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}
	
	/**
	 * Implements parse for the JSONDecimalsParserImpl object
	 */
	@Override
	public void parse(JSONFact jsonFact) {
		Decimals d  = new DecimalsImpl(jsonFact.getSource(), helper.getEffectiveNS());
				
		try{
			addLineAndCol(d);
			
			if(JsonToken.NUMBER.equals(reader.peek())) {
				// For example, 2 becomes "2", while 2.5 or a value beyond int range makes nextInt
				// throw NumberFormatException; the catch then logs it and decimals stays unset.
				d.setDecimals(String.valueOf(reader.nextInt()));
				
			} else if (JsonToken.STRING.equals(reader.peek())) {
				d.setDecimals(reader.nextString());
				
			} else {
				reportDataTypeError(jsonFact.getSource().getSystemId().toString(), "number");
				reader.skipValue();
			}
		} catch (Exception e){
			e.printStackTrace();
			LOGGER.error("-", e);
		}
		jsonFact.setDecimals(d);
	}
}
