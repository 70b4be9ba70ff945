package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.LinkTypes;
import com.valrotra.oim.csv.dm.metadata.impl.LinkTypesImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.LinkTypesParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads the link types object of the document info as a flat map from names to string values. Each
 * name is checked by the inherited validator mDV, first for uniqueness and then as an allowed
 * additional property under "linkTypes". An accepted name with a string value then goes through
 * the schema data type and default value checks before being added to LinkTypes. After the closing
 * brace, required-key coverage is checked against an empty required set. The LinkTypes is attached
 * to the DocumentInfo regardless of type errors or exceptions.
 */
public class LinkTypesParserImpl extends AbstractMetaDataEntityParser<DocumentInfo> implements LinkTypesParser<DocumentInfo> {

	private static Logger LOGGER = LogManager.getLogger(LinkTypesParserImpl.class);

	public LinkTypesParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);

	}

	@SuppressWarnings("unused")
	@Override
	public void parse(DocumentInfo t) {
		LinkTypes linkTypes = new LinkTypesImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(helper);
		Set<String> processedKey;
		String key = "";
		String value;
		try {

			addLineAndCol(linkTypes);

			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				processedKey = new HashSet<>();
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						key = reader.nextName();
						// The unique-key check is given the DocumentInfo's line and column, not
						// the position of the LinkTypes. Because && short-circuits, a name the
						// unique-key check rejects is never tested for the additional-property
						// constraint, and its value is skipped.
						if (mDV.validForUniqueKeyConstraint(processedKey, key, t.getLine(), t.getColumn(),
								t.getSource().getSystemId().toString())
								&& mDV.validforAdditionalPropertyConstraint(key, "linkTypes")) {
							// A value that is not a string is reported as a type error and skipped.
							if (!JsonToken.STRING.equals(reader.peek())) {
								reportDataTypeError(t.getSource().getSystemId().toString(), "string");
								reader.skipValue();
							} else {
								value = reader.nextString();

								// The entry is added on the following line whatever these checks
								// report.
								mDV.validforXMLSchemaDataTypeConstraints(key, value);
								mDV.validforDefaultValue(key, value);
								linkTypes.addEntry(key, value);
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

				// This is reached only for object input; the required set it checks against is
				// empty.
				checkCoverageOfRequiredKeys(helper, processedKey);
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {

			LOGGER.error("-", e);
		}

		t.setLinkTypes(linkTypes);

	}

	/**
	 * The helper argument is unused; the check runs against an empty set of required names.
	 */
	private void checkCoverageOfRequiredKeys(Helper helper, Set<String> processedKeys) {
		Set<String> requiredKeys = Collections.emptySet();
		mDV.containsRequiredKeys(processedKeys, requiredKeys);
	}
}
