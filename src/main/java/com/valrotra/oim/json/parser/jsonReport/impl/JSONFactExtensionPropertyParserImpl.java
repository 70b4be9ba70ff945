/*
 * Reads one extension property value of a fact from a shared Gson JsonReader that must be
 * positioned on the value itself. parse looks at the next token and turns objects into maps
 * through parseObject, arrays into flat lists through parseArray, and scalars into String, Boolean
 * or a number from nextNumber. parseObject recurses for nested objects and calls parseArray for
 * array values. Each helper uses its own BraceTracker, so it consumes exactly one balanced value.
 * The result is stored in an ExtensionProperty under the fact's extension property key and then
 * copied onto the fact under that key.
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
import com.valrotra.oim.json.processor.jsonReport.JSONFactExtensionPropertyParser;
import com.valrotra.oim.json.report.JSONFact;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * It represents the extension property parser of a fact.
 *
 */
public class JSONFactExtensionPropertyParserImpl extends AbstractMetaDataEntityParser<JSONFact> implements JSONFactExtensionPropertyParser<JSONFact>{
	
	private static Logger LOGGER = LogManager.getLogger(JSONFactExtensionPropertyParserImpl.class);
	
	public JSONFactExtensionPropertyParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/**
	 * A NullPointerException raised anywhere in the try makes the fact take the whole
	 * ExtensionProperty through setExtensionProperty instead of a single key and value. Any other
	 * exception is only logged.
	 */
	@Override
	public void parse(JSONFact jsonFact) {
		ExtensionProperty ep = new ExtensionPropertyImpl(jsonFact.getSource(), helper.getEffectiveNS());
		addLineAndCol(ep);
		new MetaDataValidatorImpl(helper);
		
		try {
			addLineAndCol(ep);
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				ep.addExtensionProperty(jsonFact.getExtensionPropertyKey(), parseObject(jsonFact));
			} else if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
				ep.addExtensionProperty(jsonFact.getExtensionPropertyKey(), parseArray());
			} else if (JsonToken.STRING.equals(reader.peek())) {
				ep.addExtensionProperty(jsonFact.getExtensionPropertyKey(), reader.nextString());
			} else if (JsonToken.NUMBER.equals(reader.peek())) {
				// Numbers are read as Long when integral, otherwise as BigDecimal.
				ep.addExtensionProperty(jsonFact.getExtensionPropertyKey(), nextNumber());
			} else if (JsonToken.BOOLEAN.equals(reader.peek())) {
				ep.addExtensionProperty(jsonFact.getExtensionPropertyKey(), reader.nextBoolean());
			} else {
				// A JSON null or any other unexpected token ends up here. A data-type error naming
				// the source is reported, and skipValue moves past the value so the caller's next
				// read starts at the following token.
				reportDataTypeError(jsonFact.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
			// The value is read back from ep by the same key before it is added to the fact.
			jsonFact.addExtensionProperty(jsonFact.getExtensionPropertyKey(),ep.getValueFor(jsonFact.getExtensionPropertyKey()));
		} catch	(NullPointerException e) {
			jsonFact.setExtensionProperty(ep);
		}catch (Exception e) {
			LOGGER.error("-",e);
		}
		
	}
	
	/**
	 * Starts with the reader on BEGIN_ARRAY. The tracker counts bracket depth, so the method
	 * returns after the matching close. Nested arrays are flattened into one list: for example,
	 * [1,[2,"a"]] gives [1, 2, "a"]. Objects and nulls inside the array are skipped. If reading
	 * fails, the error is logged and the items gathered so far are returned.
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
					Object arrItem = nextNumber();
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
			LOGGER.error("-",e);
		}
		return extensionArr;
	}
	
	/**
	 * Builds a map from a JSON object, recursing for nested object values.
	 * Starts with the reader on BEGIN_OBJECT.
	 */
	private Object parseObject(JSONFact jsonFact) {
		BraceTracker bt = new BraceTracker();
		// Each call, including each recursive call for a nested object, has its own processedKeys
		// set, so the unique-key check only covers keys at one object level.
		Set<String> processedKeys = new HashSet<String>();
		Map<String, Object> extensionDataMap = new HashMap<String, Object>();
		 
		try {
				do {
				if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
					bt.incrementBraceTrackerStackSize();
					reader.beginObject();
				} else if (JsonToken.NAME.equals(reader.peek())) {
					String key = reader.nextName();
					
					// A key is kept only if it passes both validator checks, and its whole value
					// is skipped otherwise. The line, column and source passed in are the fact's,
					// not the position of this key.
					if(mDV.validForUniqueKeyConstraint(processedKeys, key, jsonFact.getLine(), jsonFact.getColumn(), jsonFact.getSource().getSystemId().toString()) && mDV.validforAdditionalPropertyConstraint(key, "linkTypes") ) {
					
						boolean dataParsed = false;
						if (JsonToken.STRING.equals(reader.peek())) {
							String value = reader.nextString();
							extensionDataMap.put(key, value);
							dataParsed = true;
						} else if (JsonToken.NUMBER.equals(reader.peek())) {
							Object value = nextNumber();
							extensionDataMap.put(key, value);
							dataParsed = true;
						} else if (JsonToken.NULL.equals(reader.peek())) {
							extensionDataMap.put(key, null);
							dataParsed = true;
						} else if (JsonToken.BOOLEAN.equals(reader.peek())) {
							extensionDataMap.put(key, reader.nextBoolean());
							dataParsed = true;
						} else if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
							extensionDataMap.put(key, parseArray());
							dataParsed = true;
						}
		
						// Any other value, i.e. a nested object, is handed to a nested
						// parseObject, whose own tracker stops after one balanced object.
						if (!dataParsed) {
							extensionDataMap.put(key, parseObject(jsonFact));
						}
					}else {
						reader.skipValue();
					}				 
				} 
	
				else if (JsonToken.END_OBJECT.equals(reader.peek())) {
					bt.decrementBraceTrackerStackSize();
					reader.endObject();
				} else {
					// Any token other than an object start, a name or an object end is skipped at
					// this level.
					reader.skipValue();
				}
	
			} while (!bt.isBraceTrackerStackSizeZero());
		} catch (Exception e) {
			LOGGER.error("-",e);
		}
		
		return extensionDataMap;
	}
	
	/**
	 * The number's literal text is read with nextString, so it never goes through double. For
	 * example, "42" gives Long 42, while "4.20" or "99999999999999999999" (beyond the range of
	 * long) fails Long.valueOf and becomes a BigDecimal with all its digits.
	 */
	private Object nextNumber() throws IOException {
		String s = reader.nextString();
		try {
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			return new BigDecimal(s);
		}
	}
	
}
