/*
 * Reads a key reference written as a JSON object and stores its "tableTemplate" and "key" string
 * values in a KeyIdentifier, which is then attached to the ReferenceKey passed in. parse walks the
 * tokens with a BraceTracker that counts object depth, so the loop stops at the brace that closes
 * the outer object, and it records every property name it meets. After the walk,
 * testUniqueKeyValidity checks that set of names. If the check fails while both the XBRLCSV and
 * TABLE specifications are active, rule xbrlcsv139 is reported at the ReferenceKey's line and
 * column. A value that is not an object is reported as a data type error and skipped.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.KeyIdentifier;
import com.valrotra.oim.csv.dm.metadata.ReferenceKey;
import com.valrotra.oim.csv.dm.metadata.TableConstraintKeys;
import com.valrotra.oim.csv.dm.metadata.impl.KeyIdentifierImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.KeyIdentifierParser;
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

public class KeyIdentifierParserImpl extends AbstractMetaDataEntityParser<ReferenceKey> implements KeyIdentifierParser<ReferenceKey> {

	private static Logger LOGGER = LogManager.getLogger(KeyIdentifierParserImpl.class);

	/**
	 * Names that testUniqueKeyValidity strips from the recorded set; any name left after this
	 * removal makes the check fail.
	 */
	private List<String> KEY_IDENTIFIER_ITEMS = new ArrayList<>(Arrays.asList("tableTemplate", "key"));

	public KeyIdentifierParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);

	}

	@SuppressWarnings("unused")
	@Override
	public void parse(ReferenceKey t) {
		KeyIdentifier keyIdentifier = new KeyIdentifierImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		Set<String> processedKeys;
		try {

			// The position is captured before any token is consumed, so it points at the start of
			// the value.
			addLineAndCol(keyIdentifier);
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				processedKeys = new HashSet<>();
				// Depth goes up on each opening brace and down on each closing one, and the loop
				// exits when it returns to zero. A nested object value is entered rather than
				// skipped, so the names inside it are recorded too.
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						String key = reader.nextName();
						processedKeys.add(key);
						// Only these two names have their values read here. The value of any other
						// name is left for the next iteration: scalars and arrays fall through to
						// skipValue, and objects are entered.
						if (key.equals("tableTemplate")) {
							keyIdentifier.setTableTemplate(reader.nextString());
						} else if (key.equals("key")) {
							keyIdentifier.setKey(reader.nextString());
						}
					} else if (JsonToken.END_OBJECT.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
					} else {
						reader.skipValue();
					}
				} while (!bt.isBraceTrackerStackSizeZero());

				// call function to check for unique key error (if tableTemplate exists other than key). Report in XBRL-CSV
				if (!testUniqueKeyValidity(processedKeys) && helper.getSpecifications().contains(Specification.XBRLCSV)
						&& helper.getSpecifications().contains(Specification.TABLE)) {
					XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv139", -1, new String[] {}, t.getLine(),
							t.getColumn(), t.getSource().getSystemId().toString(), helper.getErrorHamper());
				}
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}

		// This runs even after an exception or a non-object value, so the caller always receives a
		// KeyIdentifier, possibly only partly filled.
		t.setKeyRef(keyIdentifier);

	}


	/**
	 * Returns true only when "tableTemplate" is present and every name is one of
	 * KEY_IDENTIFIER_ITEMS. For example, {tableTemplate, key} gives true, {tableTemplate} gives
	 * true, {key} gives false, {tableTemplate, x} gives false, and an empty set gives false. The
	 * caller's set is modified.
	 */
	private boolean testUniqueKeyValidity(Set<String> processedKeys) {
		if(processedKeys.isEmpty())
			return false;
		if(processedKeys.contains("tableTemplate")) {
			for(String s : KEY_IDENTIFIER_ITEMS) {
				processedKeys.remove(s);
			}
			return processedKeys.isEmpty();
		}else
			return false;		
	}

	/**
	 * Collects the string elements of an array, including strings in nested arrays, because array
	 * depth is tracked the same way as object depth above. Non-string elements are skipped. If an
	 * exception occurs, the strings gathered so far are returned.
	 */
	@SuppressWarnings("unused")
	private List<String> parserArray(JsonReader r, TableConstraintKeys t) {
		List<String> data = new ArrayList<>();
		try {
			BraceTracker bt = new BraceTracker();
			if (JsonToken.BEGIN_ARRAY.equals(r.peek())) {
				do {
					if (JsonToken.BEGIN_ARRAY.equals(r.peek())) {
						bt.incrementBraceTrackerStackSize();
						r.beginArray();
					} else if (JsonToken.STRING.equals(r.peek())) {
						data.add(r.nextString());
					} else if (JsonToken.END_ARRAY.equals(r.peek())) {
						bt.decrementBraceTrackerStackSize();
						r.endArray();
					} else {
						r.skipValue();
					}
				} while (!bt.isBraceTrackerStackSizeZero());
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "array");
				r.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("Parse Exception", e);
		}
		return data;
	}

}
