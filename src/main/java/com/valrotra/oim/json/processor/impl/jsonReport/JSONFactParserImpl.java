/*
 * Parses one fact object into a JSONFactImpl and registers it in the Facts container under
 * keyword, the name read by the caller. Members are dispatched by name: value is stored as text,
 * and dimensions, decimals and links go to their own parsers sharing this reader. Prefixed names
 * with a declared prefix go to the extension property parser, and anything else is reported as
 * xbrljson21 and skipped. Afterwards the id is checked for emptiness and forbidden characters
 * (xbrljson67) and for duplicates (xbrljson64). Only a new id is added.
 */
package com.valrotra.oim.json.processor.impl.jsonReport;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.json.parser.jsonReport.impl.JSONFactExtensionPropertyParserImpl;
import com.valrotra.oim.json.processor.jsonReport.JSONFactParser;
import com.valrotra.oim.json.report.Facts;
import com.valrotra.oim.json.report.JSONFact;
import com.valrotra.oim.json.report.impl.JSONFactImpl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Supports the parsing the provided factparser object
 */
public class JSONFactParserImpl extends AbstractMetaDataEntityParser<Facts> implements JSONFactParser<Facts> {
	private static Logger LOGGER = LogManager.getLogger(JSONFactParserImpl.class);

	/**
	 * Fact id taken from the enclosing facts object; used in error reports and as the key in
	 * Facts.
	 */
	private String keyword;
	
	/**
	 * Constructs the factparser object for provided JsonReader and Helper object and key
	 * @param reader - JsonReader
	 * @param helper - Helper
	 * @param key - String
	 */
	public JSONFactParserImpl(JsonReader reader, Helper helper, String key) {
		super(reader, helper);
		this.keyword = key;
	}


	/**
	 * Implements parse for the factparser object
	 */
	@Override
	public void parse(Facts facts) {
		BraceTracker bt = new BraceTracker();
		
		JSONFact jsonFact = null;
		try {
			jsonFact = new JSONFactImpl(facts.getSource(), helper.getEffectiveNS());
			addLineAndCol(jsonFact);
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				do{
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						String key = reader.nextName();
						// Line and column are taken from the reader's description right after the
						// name is read; only the unknown-key report uses them.
						int[] lc = CSVUtils.extractLineColumnNumber(reader.toString());						
						if ("value".equals(key)) {
							try {
								// nextString also returns numbers as text. A null is stored as
								// "null", while objects, arrays or booleans leave the value unset
								// and are skipped.
								jsonFact.setValue(reader.nextString());
							} catch (Exception e) {
								if (JsonToken.NULL.equals(reader.peek())) {
									jsonFact.setValue("null");
								} 
								reader.skipValue();
							}
						} else if ("dimensions".equals(key)) {
							MetaDataEntityParser parser = new JSONDimensionsParserImpl(reader, helper);
							parser.parse(jsonFact);
						} else if ("decimals".equals(key)) {
							MetaDataEntityParser parser = new JSONDecimalsParserImpl(reader, helper);
							parser.parse(jsonFact);
						} 
						else if ("links".equals(key)) {
							MetaDataEntityParser parser = new JSONLinksParserImpl(reader, helper);
							parser.parse(jsonFact);
						} else if (key.contains(":")) {
							testPrefix(key, jsonFact.getLine(), jsonFact.getColumn(), jsonFact.getSource().getSystemId().toString());
							// For "eg:note" only "eg" is looked up in the effective namespaces; an
							// undeclared prefix makes the value be skipped.
							if (helper.getEffectiveNS().containsPrefix(key.split(":")[0])) {
								MetaDataEntityParser parser = new JSONFactExtensionPropertyParserImpl(reader, helper);
								jsonFact.setExtensionPropertyKey(key);
								parser.parse(jsonFact);
								
							} else {
								reader.skipValue();
							}
						}
						else {
							XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson21", -1, new String[]{key}, lc[0], lc[1],jsonFact.getSource().getSystemId().toString(),helper.getErrorHamper());
							reader.skipValue();
						}
					}
					else if (JsonToken.END_OBJECT.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
						
					} else {
						// Any token other than a name or a brace is reported against the fact id
						// and skipped.
						XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson21", -1, new String[]{keyword}, jsonFact.getLine(), jsonFact.getColumn(),jsonFact.getSource().getSystemId().toString(),helper.getErrorHamper());
						reader.skipValue();
					}
				}while (!bt.isBraceTrackerStackSizeZero());
					
			}
			else
			{
				// A fact whose value is not an object is reported with no key argument and
				// skipped, leaving an empty fact to register.
				XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson21", -1, new String[]{}, jsonFact.getLine(), jsonFact.getColumn(),jsonFact.getSource().getSystemId().toString(),helper.getErrorHamper());
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		
		// An empty or null id is reported as xbrljson67 without arguments; a non-empty id with a
		// forbidden character is reported with the id.
		if(keyword==null || keyword.equals(""))
		{
			XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson67", -1, new String[]{}, jsonFact.getLine(), jsonFact.getColumn(),jsonFact.getSource().getSystemId().toString(),helper.getErrorHamper());
		}
		else if(!isvalidNCName(keyword))
		{
			XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson67", -1, new String[]{keyword}, jsonFact.getLine(), jsonFact.getColumn(),jsonFact.getSource().getSystemId().toString(),helper.getErrorHamper());
		}
		// The first fact for an id is kept; a later one with the same id is reported as xbrljson64
		// and dropped.
		if (facts.getFactfor(keyword) != null) {
			XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrljson64", -1, new String[]{keyword}, jsonFact.getLine(), jsonFact.getColumn(), jsonFact.getSource().getSystemId().toString(),helper.getErrorHamper());
		}
		else	
			facts.addFact(keyword, jsonFact);
	}
	
	/**
	 * Checks the validity of the NC Name
	 * @param key - Key being passed as string
	 * @return - true if the Key is valid else false
	 */
	private boolean isvalidNCName(String key) {
		// Only the listed characters are tested. "f 1" fails on the space, while "f-1" and "1f"
		// pass because neither '-' nor a leading digit is checked.
		boolean flag = true;
		char[] invalidChars = {' ', '!', '"', '#', '$','%','&','\\','(',')',
				'*','+',',','/',':',';','<','=','>','?','@','[',']','^','`','{','|','}','~'};
		for(char c: invalidChars)
		{
			if(key.contains( String.valueOf(c) ))
			{
				flag= false;
			}
		}
		return flag;
	}
}
