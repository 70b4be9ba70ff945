/*
 * Reads the value of one prefixed document-info property, whose name the caller stored on the
 * DocumentInfo beforehand, and copies it onto the DocumentInfo under that name. Strings and
 * booleans are kept as they are, numbers go through nextNumber, arrays become lists through
 * parseArray, and objects become maps through parseObject. parseObject recurses for nested objects
 * and calls parseArray for arrays. All methods read from the same JsonReader and leave it after
 * the value they read.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.ExtensionProperty;
import com.valrotra.oim.csv.dm.metadata.impl.ExtensionPropertyImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.DocumentInfoExtensionPropertyParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the parser for Extension Property in Document info.
 * 
 *
 */
public class DocumentInfoExtensionPropertyParserImpl extends AbstractMetaDataEntityParser<DocumentInfo> implements DocumentInfoExtensionPropertyParser<DocumentInfo> {
	private static Logger LOGGER = LogManager.getLogger(DocumentInfoExtensionPropertyParserImpl.class);

	public DocumentInfoExtensionPropertyParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	@Override
	public void parse(DocumentInfo t) {
		ExtensionProperty ep = new ExtensionPropertyImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		MetaDataValidatorImpl mDV = new MetaDataValidatorImpl(helper);

		try {
			addLineAndCol(ep);

			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				// parseObject needs the DocumentInfo for the position and source used in its
				// duplicate-key reports.
				ep.addExtensionProperty(t.getExtensionPropertyKey(), parseObject(t));
			} else if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
				ep.addExtensionProperty(t.getExtensionPropertyKey(), parseArray());
			} else if (JsonToken.STRING.equals(reader.peek())) {
				ep.addExtensionProperty(t.getExtensionPropertyKey(), reader.nextString());
			} else if (JsonToken.NUMBER.equals(reader.peek())) {
				// Whole numbers are kept as long; other numbers are kept as double.
				ep.addExtensionProperty(t.getExtensionPropertyKey(), nextNumber());
			} else if (JsonToken.BOOLEAN.equals(reader.peek())) {
				ep.addExtensionProperty(t.getExtensionPropertyKey(), reader.nextBoolean());
			} else {
				// A null and any other token land here and add nothing to ep.
				reportDataTypeError(t.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
			// Copies the value just stored in ep onto the DocumentInfo under the same key.
			t.addExtensionProperty(t.getExtensionPropertyKey(), ep.getValueFor(t.getExtensionPropertyKey()));
		} catch (NullPointerException e) {
			t.setExtensionProperty(ep);
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
	}

	/**
	 * Nested arrays share the tracker and this list, so [1,[2,"a"],true] becomes [1, 2, "a", true]
	 * with the numbers as longs; objects and nulls inside are skipped whole.
	 */
	private Object parseArray() {
		BraceTracker bt = new BraceTracker();

		ArrayList<Object> extensionArr = new ArrayList<Object>();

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
		} catch (Exception e) {
			LOGGER.error("-", e);
		}

		return extensionArr;
	}

	private Object parseObject(DocumentInfo t) {
		BraceTracker bt = new BraceTracker();

		// Duplicate detection is per object level, since each recursive call starts with its own
		// empty set.
		Set<String> processedKeys = new HashSet<>();
		Map<String, Object> extensionDataMap = new HashMap<String, Object>();

		try {
			do {
				if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
					bt.incrementBraceTrackerStackSize();
					reader.beginObject();
				} else if (JsonToken.NAME.equals(reader.peek())) {
					String key = reader.nextName();
					
					// A name that fails either validator check has its value skipped, so it does
					// not appear in the returned map.
					if (mDV.validForUniqueKeyConstraint(processedKeys, key, t.getLine(), t.getColumn(), t.getSource().getSystemId().toString()) && mDV.validforAdditionalPropertyConstraint(key, "linkTypes")) {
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

						// Anything not a string, number, null, boolean or array goes to the
						// recursive object parser.
						if (!dataParsed) {
							// The recursive call starts its own tracker at zero and returns once
							// the nested object's closing brace is consumed, leaving this loop at
							// the next name or at the closing brace of the current object.
							extensionDataMap.put(key, parseObject(t));
						}
					} else {
						reader.skipValue();
					}
				} else if (JsonToken.END_OBJECT.equals(reader.peek())) {
					bt.decrementBraceTrackerStackSize();
					reader.endObject();
				} else {
					reader.skipValue();
				}
			} while (!bt.isBraceTrackerStackSizeZero());
		} catch (Exception e) {
			LOGGER.error("-", e);
		}

		return extensionDataMap;
	}

	/**
	 * The NUMBER token's literal text is tried as a long first: "42" gives 42L, while "1.5", "1e3"
	 * or a value beyond the long range fail that parse and give 1.5, 1000.0 or the nearest double.
	 */
	private Object nextNumber() throws IOException {
		String number = reader.nextString();
		try {
			return Long.valueOf(number);
		} catch (NumberFormatException e) {
			return Double.valueOf(number);
		}
	}
}
