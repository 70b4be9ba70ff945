/*
 * Reads a column's dimensions object into a Dimensions entity, key by key, and attaches it to the
 * column. The keys concept, entity, period, unit and language are handed to the parser the factory
 * returns for that key, which records its result on the same Dimensions entity. Every other key
 * becomes a taxonomy-defined dimension holding the key as axis and the value as text. A
 * BraceTracker counts open objects so the loop stops at the brace that closes the dimensions
 * object.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.dm.metadata.impl.DimensionsImpl;
import com.valrotra.oim.csv.dm.metadata.impl.TaxonomyDefinedDimensionImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.ColumnDimensionsParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ColumnDimensionsParserImpl extends AbstractMetaDataEntityParser<Column> implements ColumnDimensionsParser<Column> {

	private static Logger LOGGER = LogManager.getLogger(ColumnDimensionsParserImpl.class);

	public ColumnDimensionsParserImpl(JsonReader jsonReader, Helper helper) {
		super(jsonReader, helper);
	}

	@Override
	public void parse(Column t) {
		Dimensions d = new DimensionsImpl(t.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(this.helper);
		try {
			addLineAndCol(d);
			// Anything but an object, null included, is reported as expecting an object and
			// skipped, leaving an empty Dimensions entity attached.
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				new HashSet<>();
				// Trace for {"concept":"eg:A","eg:Axis":"eg:M"}: the opening brace raises the
				// count to 1, each name is consumed together with its value, and the closing brace
				// drops the count to 0, ending the loop. Values of delegated keys are consumed by
				// their parser, so the count only tracks this object's own braces.
				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						String key = reader.nextName();
						if (key.equals("concept") || key.equals("entity") || key.equals("period")
								|| key.equals("unit") || key.equals("language")) {
							MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance(key, reader,
									helper);
							parser.parse(d);
						} else {
							// any other key is a taxonomy-defined dimension
							TaxonomyDefinedDimension tdd = new TaxonomyDefinedDimensionImpl(
									d.getSource(), helper.getEffectiveNS());
							addLineAndCol(tdd);
							// Any other value is skipped, and reported unless it is null, so the
							// rest of the dimensions object is still read.
							if (!JsonToken.STRING.equals(reader.peek()) && !JsonToken.NUMBER.equals(reader.peek())) {
								if (!JsonToken.NULL.equals(reader.peek())) {
									reportDataTypeError(t.getSource().getSystemId().toString(), "string");
								}
								reader.skipValue();
								continue;
							}
							// nextString also returns a number token as its text, so a value such
							// as 5 is stored as "5".
							String value = reader.nextString();
							tdd.setAxis(key);
							tdd.setValue(value);
							d.addTaxonomyDefinedDimension(tdd);
						}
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
		t.setDimensions(d);
	}

}
