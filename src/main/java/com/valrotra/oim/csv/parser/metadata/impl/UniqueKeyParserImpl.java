/*
 * Reads one unique-key JSON object from the shared JsonReader into a UniqueKey and attaches it to
 * the TableConstraintKeys passed in. parse walks the tokens with a BraceTracker that counts object
 * depth, stores "name" as a string and "columns" through parserArray, and records every key name
 * it meets. After the outer object closes, testUniqueKeyValidity checks the recorded names, and a
 * mismatch raises rule xbrlcsv139 only when both the XBRLCSV and TABLE specifications are active.
 * A value that is not an object is reported as a data type error and skipped.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.TableConstraintKeys;
import com.valrotra.oim.csv.dm.metadata.UniqueKey;
import com.valrotra.oim.csv.dm.metadata.impl.UniqueKeyImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.UniqueKeyParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UniqueKeyParserImpl extends AbstractMetaDataEntityParser<TableConstraintKeys>
		implements UniqueKeyParser<TableConstraintKeys> {
	private static Logger LOGGER = LogManager.getLogger(UniqueKeyParserImpl.class);

	/**
	 * The exact key set a unique key must have; testUniqueKeyValidity removes these from the
	 * recorded names to find any extras.
	 */
	private List<String> UNIQUE_KEY_ITEMS = new ArrayList(Arrays.asList("name", "columns"));

	public UniqueKeyParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.valrotra.oim.csv.parser.metadata.UniqueKeyParser#parse(com.valrotra.oim.csv.
	 * dm.metadata.TableConstraintKeys)
	 */
	@Override
	public void parse(TableConstraintKeys t) {
		// Created before the try so that t receives a UniqueKey even when parsing fails partway,
		// possibly with name or columns unset.
		UniqueKey uniqueKey = new UniqueKeyImpl(t.getSource(), helper.getEffectiveNS());
		/*
		 * Tracks the nesting depth of the JSON object.
		 */
		BraceTracker bt = new BraceTracker();
		
		try {
			addLineAndCol(uniqueKey);
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				 Set<String> processedKeys = new HashSet();
				
				// Loops until the depth returns to zero; the first pass consumes the opening brace
				// and raises the depth to 1. A nested object under an unrecognised key is entered
				// rather than skipped, so its inner names are recorded too.
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						String key = reader.nextName();
						// Duplicate names collapse in the set, so a repeated "name" does not by
						// itself fail the validity check.
						processedKeys.add(key);
						if (key.equals("name")) {
							// A value that is not a string or number makes nextString throw, which
							// ends the loop in the catch below, so the validity check never runs.
							uniqueKey.setName(reader.nextString());
						} else if (key.equals("columns")) {
							List<String> columns = parserArray(reader, t);
							uniqueKey.setColumns(columns);
						}
					} else if (JsonToken.END_OBJECT.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
					} else {
						// Scalars and whole arrays under unrecognised keys are consumed here in
						// one step.
						reader.skipValue();
					}
				} while (!bt.isBraceTrackerStackSizeZero());
				
				// For example, {"name":"k","columns":["a"]} passes, while {"columns":["a"]} or
				// {"name":"k","columns":["a"],"x":1} fails.
				if (!testUniqueKeyValidity(processedKeys)) {
					if (helper.getSpecifications().contains(Specification.XBRLCSV) && helper.getSpecifications().contains(Specification.TABLE)) {
						XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv139", -1, new String[] {}, t.getLine(),
								t.getColumn(), t.getSource().getSystemId().toString(), helper.getErrorHamper());
					}
				}
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}

		t.setUniqueKey(uniqueKey);
	}
	
	/**
	 * Returns true when exactly the "name" and "columns" keys were processed.
	 * Removes those keys from the given set.
	 */
	private boolean testUniqueKeyValidity(Set<String> processedKeys) {
		if (!processedKeys.isEmpty() && processedKeys.contains("columns") && processedKeys.contains("name")) {
			for(String s: UNIQUE_KEY_ITEMS) {
				processedKeys.remove(s);
			}
			// True only when no names other than "name" and "columns" remain; the caller's set is
			// emptied of those two as a side effect.
			return processedKeys.isEmpty();
		}
		return false;
	}
	
	/**
	 * Method to parse an array and collect its string values.
	 * 
	 */
	private List<String> parserArray(JsonReader reader, TableConstraintKeys t) {
		List<String> data = new ArrayList<String>();
		try {
			BraceTracker bt = new BraceTracker();
			// Nested arrays are flattened: ["a",["b"],1] yields [a, b], because inner brackets
			// change the depth, and numbers, objects and other non-strings are skipped.
			if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
				do {
					if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginArray();
					} else if (JsonToken.STRING.equals(reader.peek())) {		
						data.add(reader.nextString());
					}  else if (JsonToken.END_ARRAY.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endArray();
					} else {
						reader.skipValue();
					}
				} while (!bt.isBraceTrackerStackSizeZero());
			} else {
				// On a non-array value the error is reported and the value skipped, so the caller
				// stores an empty list.
				reportDataTypeError(t.getSource().getSystemId().toString(), "array");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("Parse Exception", e);			
		}
		
		return data;
	}
}
