package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.ExtensionProperty;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.impl.ExtensionPropertyImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.FactPropertyGroupExtensionPropertyParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;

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
 * This class parses the {@link ExtensionProperty} from the MetaData JSON File
 * data for the each {@link FactPropertyGroup} object.
 * 
 */
public class FactPropertyGroupExtensionPropertyParserImpl 
	extends AbstractMetaDataEntityParser<FactPropertyGroup> 
		implements FactPropertyGroupExtensionPropertyParser<FactPropertyGroup> {

	//Creating the Logger
	private static Logger LOGGER = LogManager.getLogger(FactPropertyGroupExtensionPropertyParserImpl.class);
	
	public FactPropertyGroupExtensionPropertyParserImpl(JsonReader reader, Helper helper) {
		super(reader,helper);
	}
	@Override
	public void parse(FactPropertyGroup propertyGroup) {
		// Every value shape is stored under the group's extension property key, which the caller
		// sets before calling parse.
		ExtensionProperty ep = new ExtensionPropertyImpl(propertyGroup.getSource(), helper.getEffectiveNS());
		this.addLineAndCol(ep);
		try {
			this.addLineAndCol(ep);
			if(JsonToken.BEGIN_OBJECT.equals(reader.peek())){
				ep.addExtensionProperty(propertyGroup.getExtensionPropertyKey(), parseObject(propertyGroup));
			} else if(JsonToken.BEGIN_ARRAY.equals(reader.peek())){
				ep.addExtensionProperty(propertyGroup.getExtensionPropertyKey(), parseArray());
			} else if(JsonToken.STRING.equals(reader.peek())) {
				ep.addExtensionProperty(propertyGroup.getExtensionPropertyKey(), reader.nextString());
			} else if(JsonToken.NUMBER.equals(reader.peek())) {
				// Whole numbers in the long range are read as long; other numbers are kept as BigDecimal.
				ep.addExtensionProperty(propertyGroup.getExtensionPropertyKey(), parseNumber());
			} else if(JsonToken.BOOLEAN.equals(reader.peek())) {
				ep.addExtensionProperty(propertyGroup.getExtensionPropertyKey(), reader.nextBoolean());
			} else {
				reportDataTypeError(propertyGroup.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
			// If the value is missing for the key, the null pointer exception is caught and the
			// whole extension property object is attached to the group instead.
			propertyGroup.addExtensionProperty(propertyGroup.getExtensionPropertyKey(), ep.getValueFor(propertyGroup.getExtensionPropertyKey()));
		} catch(NullPointerException e) {
			propertyGroup.setExtensionProperty(ep);
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
	}
	
	/**
	 * Reads one array, including nested arrays, into a flat list; objects and nulls inside it are
	 * skipped, not kept.
	 */
	private Object parseArray() {
		//TO DO: Refactor the actual parsing of extension data
		BraceTracker bt = new BraceTracker();
		//Declare an array to hold the extension properties currently being parsed
		ArrayList<Object> extensionArr = new ArrayList<>();
		try {
			// The first BEGIN_ARRAY raises the count to one; nested arrays add to the same list,
			// so [1,[2]] gives [1, 2].
			do {
				if(JsonToken.BEGIN_ARRAY.equals(reader.peek())){
					bt.incrementBraceTrackerStackSize();
					reader.beginArray();
				} else if(JsonToken.STRING.equals(reader.peek())) {
					String arrItem = reader.nextString();
					extensionArr.add(arrItem);
				} else if (JsonToken.NUMBER.equals(reader.peek())){
					Object arrItem = parseNumber();
					extensionArr.add(arrItem);
				} else if (JsonToken.BOOLEAN.equals(reader.peek())){
					Boolean arrItem = reader.nextBoolean();
					extensionArr.add(arrItem);
				} else if(JsonToken.END_ARRAY.equals(reader.peek())){
					bt.decrementBraceTrackerStackSize();
					reader.endArray();
				} else {
					reader.skipValue();
				}
			} while(! bt.isBraceTrackerStackSizeZero());
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		// On failure the items read so far are still returned.
		return extensionArr;
	}
	
	private Object parseNumber() throws IOException {
		BigDecimal number = new BigDecimal(reader.nextString());
		try {
			return number.longValueExact();
		} catch (ArithmeticException e) {
			return number;
		}
	}
	
	/**
	 * Reads one object into a map; values that are not string, number, boolean, array or null are
	 * parsed again with this method, so nested objects become nested maps.
	 */
	private Object parseObject(FactPropertyGroup propertyGroup) {
		//TO DO: Refactor the actual parsing of extension data
		BraceTracker bt = new BraceTracker();
		//Declare a keys set to track the keys
		Set<String> processedKeys = new HashSet<>();
		//Declare a map to hold the extension properties currently being parsed
		Map<String, Object> extensionDataMap = new HashMap<>();
		try {
			do {
				if(JsonToken.BEGIN_OBJECT.equals(reader.peek())){
					bt.incrementBraceTrackerStackSize();
					reader.beginObject();
				} else if(JsonToken.NAME.equals(reader.peek())){
					String key = reader.nextName();
					 //Validation for unique id constraint
					if(mDV.validForUniqueKeyConstraint(processedKeys, key, propertyGroup.getLine(), propertyGroup.getColumn(), propertyGroup.getSource().getSystemId().toString())) {
						 //Validation for 'Additional Property' constraint
						if(mDV.validforAdditionalPropertyConstraint(key, "linkTypes")) {
							boolean dataParsed = false;
							if(JsonToken.STRING.equals(reader.peek())){
								String value = reader.nextString();
								extensionDataMap.put(key, value);
								dataParsed = true;
							} else if (JsonToken.NUMBER.equals(reader.peek())) {
								Object value = parseNumber();
								extensionDataMap.put(key, value);
								dataParsed = true;
							} else if(JsonToken.BOOLEAN.equals(reader.peek())) {
								extensionDataMap.put(key, reader.nextBoolean());
								dataParsed = true;
							} else if(JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
								extensionDataMap.put(key, parseArray());
								dataParsed = true;
							} else if(JsonToken.NULL.equals(reader.peek())) {
								extensionDataMap.put(key, null);
								dataParsed = true;
							}
							// Any other value, such as a nested object, is parsed again with
							// this method.
							if(!dataParsed){
								extensionDataMap.put(key, parseObject(propertyGroup));
							}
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
			} while(! bt.isBraceTrackerStackSizeZero() );
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
		return extensionDataMap;
	}
}
