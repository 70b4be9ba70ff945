/*
 * Reads the link groups object of the document info as a flat map from names to string values.
 * Each name goes through the inherited validator mDV: first the unique-key check, then the
 * additional-property check. If both pass, a string value goes through the schema data type and
 * default value checks and is then added to LinkGroups. After the closing brace, coverage of
 * required keys is checked against an empty required set. The LinkGroups is attached to the
 * DocumentInfo even after a type error or an exception.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.LinkGroups;
import com.valrotra.oim.csv.dm.metadata.impl.LinkGroupsImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.LinkGroupsParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinkGroupParserImpl extends AbstractMetaDataEntityParser<DocumentInfo> implements LinkGroupsParser<DocumentInfo> {

	private static Logger LOGGER = LogManager.getLogger(LinkGroupParserImpl.class);

	public LinkGroupParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);

	}

	@SuppressWarnings("unused")
	@Override
	public void parse(DocumentInfo t) {
		LinkGroups linkGroups = new LinkGroupsImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(helper);
		Set<String> processedKeys;
		String key = "";
		String value;
		try {

			addLineAndCol(linkGroups);

			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				processedKeys = new HashSet<>();
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						key = reader.nextName();
						// Because && short-circuits, the additional-property check runs only for a
						// name that the unique-key check accepted. This loop never adds to
						// processedKeys itself; it only hands the set to the unique-key check.
						// When either check fails, the value is skipped at the else branch.
						if (mDV.validForUniqueKeyConstraint(processedKeys, key, linkGroups.getLine(), linkGroups.getColumn(),
								t.getSource().getSystemId().toString())
								&& mDV.validforAdditionalPropertyConstraint(key, "linkTypes")) {
							// Accepted values must be JSON strings; any other value is reported as
							// a type error and skipped.
							if (!JsonToken.STRING.equals(reader.peek())) {
								reportDataTypeError(t.getSource().getSystemId().toString(), "string");
								reader.skipValue();
							} else {
								value = reader.nextString();
								// Whatever these two checks report, the entry is still added on
								// the next line.
								mDV.validforXMLSchemaDataTypeConstraints(key, value);
								mDV.validforDefaultValue(key, value);
								linkGroups.addEntry(key, value);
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

				// This runs only when the input was an object; a non-object value goes straight to
				// the type error below.
				checkCoverageOfRequiredKeys(helper, processedKeys);
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {

			LOGGER.error("-", e);
		}

		t.setLinkGroups(linkGroups);

	}

	/**
	 * The helper argument is not used. The required set is empty, so the check is made against no
	 * required names.
	 */
	private void checkCoverageOfRequiredKeys(Helper helper, Set<String> processedKeys) {
		Set<String> requiredKeys = Collections.emptySet();
		mDV.containsRequiredKeys(processedKeys, requiredKeys);
	}
}
