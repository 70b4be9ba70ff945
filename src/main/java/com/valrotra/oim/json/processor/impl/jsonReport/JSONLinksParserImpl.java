/*
 * Parses a fact's links object into a Links holder and attaches it to the JSONFact. Each member
 * name is handed, with the reader still positioned on it, to the parser the factory returns for
 * "linkTypeObject". A BraceTracker ends the loop when the outer object closes. A non-object value
 * reports a type error expecting "object" and is skipped. Failures are printed and logged, and the
 * Links is still attached.
 */
package com.valrotra.oim.json.processor.impl.jsonReport;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.impl.LinksImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;
import com.valrotra.oim.json.processor.jsonReport.JSONLinksParser;
import com.valrotra.oim.json.report.JSONFact;

import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Supports the parsing of the JSONLinks objects
 */
public class JSONLinksParserImpl extends AbstractMetaDataEntityParser<JSONFact> implements JSONLinksParser<JSONFact> {
	private static Logger LOGGER = LogManager.getLogger(JSONLinksParserImpl.class);
	/**
	 * Constructs the JSONLinksParserImpl object for provided JsonReader and Helper object
	 * @param reader - JsonReader
	 * @param helper - Helper
	 */
	protected JSONLinksParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}
	
	/**
	 * Implements parse for the JSONLinksParserImpl object
	 */
	@Override
	public void parse(JSONFact jsonFact) {
				
		Links l = new LinksImpl(jsonFact.getSource(), helper.getEffectiveNS());
		addLineAndCol(l);
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(helper);
		try{
			addLineAndCol(l);
				
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				new HashSet<String>();
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						
						// The name is not read here, so the factory's parser must consume it and
						// its value; otherwise peek would keep returning the same NAME and the
						// loop would never advance.
						MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance("linkTypeObject", reader,  helper);
						parser.parse(l);
					}
					else if (JsonToken.END_OBJECT.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
					} else {
						reader.skipValue();
					}

				}while (!bt.isBraceTrackerStackSizeZero());
			}
			else
			{
				reportDataTypeError(jsonFact.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		}catch (Exception e){
			e.printStackTrace();
			LOGGER.error("-", e);
		}
		
		// Runs after the catch, so a logged failure still leaves the partly filled Links on the
		// fact.
		jsonFact.setLinks(l);
	}
}
