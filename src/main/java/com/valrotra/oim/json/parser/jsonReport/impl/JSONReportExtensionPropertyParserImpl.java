/*
 * Reads one extension property value of the report from a shared Gson JsonReader and records it
 * under the report's current extension property key. parse looks at the next token: objects go to
 * parseObject, which builds a map and recurses for nested objects, and arrays go to parseArray,
 * which builds a flat list. Strings and booleans are read directly. Numbers in any position go
 * through readNumber. The value is first placed in an ExtensionProperty and then copied onto the
 * report under the same key. Each helper consumes exactly one balanced value, so the reader is
 * left just past the property.
 */
package com.valrotra.oim.json.parser.jsonReport.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.ExtensionProperty;
import com.valrotra.oim.csv.dm.metadata.impl.ExtensionPropertyImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;
import com.valrotra.oim.json.processor.jsonReport.JSONReportExtensionPropertyParser;
import com.valrotra.oim.json.report.JSONReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * It represents the extension property parser of a report.
 *
 */
public class JSONReportExtensionPropertyParserImpl extends AbstractMetaDataEntityParser<JSONReport> implements JSONReportExtensionPropertyParser<JSONReport>{
	
	private static Logger LOGGER = LogManager.getLogger(JSONReportExtensionPropertyParserImpl.class);
	
	public JSONReportExtensionPropertyParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/**
	 * The reader must sit on the value itself. A NullPointerException raised in the try makes the
	 * report take the whole ExtensionProperty through setExtensionProperty. Any other exception is
	 * only logged, and nothing is added to the report.
	 */
	@Override
	public void parse(JSONReport jsonReport) {
		ExtensionProperty ep = new ExtensionPropertyImpl(jsonReport.getSource(), helper.getEffectiveNS());
		new MetaDataValidatorImpl(helper);
		try {
			addLineAndCol(ep);
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				ep.addExtensionProperty(jsonReport.getExtensionPropertyKey(), parseObject(jsonReport));
			} else if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
				ep.addExtensionProperty(jsonReport.getExtensionPropertyKey(), parseArray());
			} else if (JsonToken.STRING.equals(reader.peek())) {
				ep.addExtensionProperty(jsonReport.getExtensionPropertyKey(), reader.nextString());
			} else if (JsonToken.NUMBER.equals(reader.peek())) {
				// Integral numbers are kept as Long; fractional or out-of-range numbers are
				// kept as Double.
				ep.addExtensionProperty(jsonReport.getExtensionPropertyKey(), readNumber());
			} else if (JsonToken.BOOLEAN.equals(reader.peek())) {
				ep.addExtensionProperty(jsonReport.getExtensionPropertyKey(), reader.nextBoolean());
			} else {
				// JSON null and any other token fall through to a data-type error. skipValue then
				// moves past the value so the caller's next read starts at the following token.
				reportDataTypeError(jsonReport.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
			// The value is read back from ep by the same key before it is added to the report.
			jsonReport.addExtensionProperty(jsonReport.getExtensionPropertyKey(),ep.getValueFor(jsonReport.getExtensionPropertyKey()));
		} catch	(NullPointerException e) {
			jsonReport.setExtensionProperty(ep);
		}catch (Exception e) {
			LOGGER.error("-",e);
		}
		
	}
	
	/**
	 * Starts with the reader on BEGIN_ARRAY and tracks bracket depth, so it returns after the
	 * matching close. Nested arrays are flattened: for example, [true,["x",2.5]] gives [true, "x",
	 * 2.5]. Objects and nulls inside the array are skipped.
	 */
	private Object parseArray() {
		BraceTracker bt = new BraceTracker();
		ArrayList<Object> extensionArr= new ArrayList<Object>();
		try {
			do {
				if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
					bt.incrementBraceTrackerStackSize();
					reader.beginArray();
				} else if (JsonToken.STRING.equals(reader.peek())) {
					String arrItem = reader.nextString();
					extensionArr.add(arrItem);
				} else if (JsonToken.NUMBER.equals(reader.peek())) {
					Object arrItem = readNumber();
					extensionArr.add(arrItem);
				} else if (JsonToken.BOOLEAN.equals(reader.peek())) {
					Boolean arrItem = reader.nextBoolean();
					extensionArr.add(arrItem);
				} else if (JsonToken.END_ARRAY.equals(reader.peek())) {
					bt.decrementBraceTrackerStackSize();
					reader.endArray();
				} else {
					reader.skipValue();
				}
			} while (!bt.isBraceTrackerStackSizeZero());
		} catch(Exception e) {
			// On failure the error is logged and the items read so far are returned.
			LOGGER.error("-",e);
		}
		return extensionArr;
	}
	
	/**
	 * Recursively maps a JSON object; nested object values go through a nested call whose
	 * tracker stops after one balanced object.
	 */
	private Object parseObject(JSONReport jsonReport) {
		BraceTracker bt = new BraceTracker();
		// Each call, including each recursive call for a nested object, has its own processedKeys
		// set, so the unique-key check only covers one object level.
		Set<String> processedKeys = new HashSet<String>();
		Map<String, Object> extensionDataMap = new HashMap<String, Object>();
		 
		try {
				do {
				if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
					bt.incrementBraceTrackerStackSize();
					reader.beginObject();
				} else if (JsonToken.NAME.equals(reader.peek())) {
					String key = reader.nextName();
					
					// A key is kept only if it passes both validator checks, and its value is
					// skipped otherwise. The position and source passed in are the report's, not
					// the position of this key.
					if(mDV.validForUniqueKeyConstraint(processedKeys, key, jsonReport.getLine(), jsonReport.getColumn(), jsonReport.getSource().getSystemId().toString())  && mDV.validforAdditionalPropertyConstraint(key, "linkTypes") ) { 
				
						boolean dataParsed = false;
						if (JsonToken.STRING.equals(reader.peek())) {
							String value = reader.nextString();
							extensionDataMap.put(key, value);
							dataParsed = true;
						} else if (JsonToken.NUMBER.equals(reader.peek())) {
							Object value = readNumber();
							extensionDataMap.put(key, value);
							dataParsed = true;
						} else if (JsonToken.BOOLEAN.equals(reader.peek())) {
							extensionDataMap.put(key, reader.nextBoolean());
							dataParsed = true;
						} else if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
							extensionDataMap.put(key, parseArray());
							dataParsed = true;
						} else if (JsonToken.NULL.equals(reader.peek())) {
							extensionDataMap.put(key, null);
							dataParsed = true;
						}
		
						// Only a nested object can reach here, since every other value token is
						// handled above. The recursive call reads that object and returns its map.
						if (!dataParsed) {
							extensionDataMap.put(key, parseObject(jsonReport));
						}
					}else {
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
		} 
		catch (Exception e) {
			LOGGER.error("-",e);
		}
		
		return extensionDataMap;
	}
	
	/**
	 * The literal text is read first, so "12" becomes Long 12. Because Double keeps about 15 to 17
	 * significant digits, a value such as "0.12345678901234567890" keeps only part of its digits
	 * once it falls through to Double.
	 */
	private Object readNumber() throws IOException {
		String number = reader.nextString();
		try {
			return Long.valueOf(number);
		} catch (NumberFormatException e) {
			return Double.valueOf(number);
		}
	}
	
}
