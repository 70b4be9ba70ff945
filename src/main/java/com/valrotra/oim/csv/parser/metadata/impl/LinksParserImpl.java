/*
 * Parses the links object of the metadata. Each property name inside it is handed, together with
 * one shared Links instance, to the factory's "linkTypeObject" parser, which reads that name and
 * its value. A BraceTracker counts object depth, and the loop stops at the brace that closes the
 * links object. A value that is not an object is reported as a data type error and skipped. The
 * Links is set on the MetaData even after an error.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Links;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.impl.LinksImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.parser.metadata.ParametersParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinksParserImpl extends AbstractMetaDataEntityParser<MetaData> implements ParametersParser<MetaData> {

	private static Logger LOGGER = LogManager.getLogger(LinksParserImpl.class);

	public LinksParserImpl(JsonReader reader, Helper helper) {
		super(reader, helper);

	}

	@SuppressWarnings("unused")
	@Override
	public void parse(MetaData t) {

		Links l = new LinksImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();

		new MetaDataValidatorImpl(helper);
		Set<String> processedKeys;
		try {

			addLineAndCol(l);
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				processedKeys = new HashSet<>();
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						// A new delegate is made for each property, but all of them fill the same
						// Links, so every link type ends up in one object.
						MetaDataEntityParser parser = MetaDataEntityParserFactory
								.getInstance("linkTypeObject", reader, helper);
						parser.parse(l);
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
			// The exception is written both to standard error and to the log.
			e.printStackTrace();
			LOGGER.error("-", e);
		}

		// This runs after the try block, so the MetaData always receives a Links, possibly empty.
		t.setLinks(l);

	}

}
