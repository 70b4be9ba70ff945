/*
 * Parses one named member of a link-type object. The member name becomes the link group key, and
 * the member's object value fills a LinkGroupObject. Each property name met inside that object is
 * handed to the factory's "targetFacts" parser, which receives the LinkGroupObject to fill. A
 * BraceTracker counts object depth, so the loop ends at the brace that closes the value. The
 * result is stored under the key in the LinkTypeObject even when the value was not an object or
 * parsing threw an exception.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.LinkTypeObject;
import com.valrotra.oim.csv.dm.metadata.impl.LinkGroupObjectImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.LinkGroupObjectParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinkGroupOjectParserImpl extends AbstractMetaDataEntityParser<LinkTypeObject> implements LinkGroupObjectParser<LinkTypeObject> {

	private static Logger LOGGER = LogManager.getLogger(LinkGroupOjectParserImpl.class);

	public LinkGroupOjectParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);

	}

	@SuppressWarnings("unused")
	@Override
	public void parse(LinkTypeObject t) {
		LinkGroupObject lgo = new LinkGroupObjectImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(helper);
		String linkGroupKey = "";
		try {

			addLineAndCol(lgo);
			// The reader must be positioned on the member's NAME token. If it is not, nextName
			// throws, the exception is logged, and the empty key is kept.
			linkGroupKey = reader.nextName();
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				Set<String> processedKeys = new HashSet<>();
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {

						// The delegate starts at the NAME token, so it reads both the name and its
						// value. This loop only deals with the braces around them, and it asks the
						// factory for a fresh parser for each property.
						MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance("targetFacts", reader, helper);
						parser.parse(lgo);

					} else if (JsonToken.END_OBJECT.equals(reader.peek())) {
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
					} else {
						reader.skipValue();
					}
				} while (!bt.isBraceTrackerStackSizeZero());
			} else {
				reportDataTypeError(t.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {

			LOGGER.error("-", e);
		}

		// The key is "" if the name could not be read.
		t.addLinkGroupObject(linkGroupKey, lgo);
	}
}
