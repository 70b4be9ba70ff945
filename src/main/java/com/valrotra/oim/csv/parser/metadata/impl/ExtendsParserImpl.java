/*
 * Reads the extends array of document info into an Extends value as a list of strings and sets it
 * on the DocumentInfo, even when the value is not an array or reading fails.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.Extends;
import com.valrotra.oim.csv.dm.metadata.impl.ExtendsImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.ExtendsParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the parser for Extends section in document info. It parses extends
 * section in metadata and set it to document info for further processing.
 * 
 *
 */
public class ExtendsParserImpl extends AbstractMetaDataEntityParser<DocumentInfo> implements ExtendsParser<DocumentInfo> {
	private static Logger LOGGER = LogManager.getLogger(ExtendsParserImpl.class);

	public ExtendsParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/**
	 * This method parse Extends section in metadata and set it to {@link DocumentInfo} 
	 * object.
	 */
	@Override
	public void parse(DocumentInfo docInfo) {
		Extends ext = new ExtendsImpl(docInfo.getSource(), helper.getEffectiveNS());
		MetaDataValidatorImpl mDV = new MetaDataValidatorImpl(helper);
		// Counts open arrays; reading stops once the bracket that opened the value is closed, and
		// the strings of a nested array are collected into the same list.
		BraceTracker bt = new BraceTracker();

		try {
			addLineAndCol(ext);

			if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
				do {
					if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginArray();
					} else if (JsonToken.STRING.equals(reader.peek())) {
						ext.addStringItem(reader.nextString());
					} else if (JsonToken.END_ARRAY.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endArray();
					} else {
						// Numbers, booleans, nulls and objects are skipped with no report, so
						// ["a", 1, {}] yields only "a".
						reader.skipValue();
					}
				} while (!bt.isBraceTrackerStackSizeZero());
			} else {
				// Any other value type is reported as needing an array and skipped, leaving an
				// empty Extends.
				reportDataTypeError(docInfo.getSource().getSystemId().toString(), "array");
				reader.skipValue();
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
			e.printStackTrace();
		}

		docInfo.setExtends(ext);
	}
}
