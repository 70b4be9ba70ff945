/*
 * Reads the JSON object of a dimensions section into a Dimensions value and attaches it to the
 * given MetaData. Names for concept, entity, period, unit and language go, with the same reader,
 * to the parser the factory returns for that name, which reads the value and adds its result to
 * the Dimensions. Every other name becomes a TaxonomyDefinedDimension holding the name as axis and
 * the text as value. A repeated name is reported but still processed. The Dimensions is set on the
 * MetaData even when the section is not an object or reading fails midway, holding whatever was
 * read up to then.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.dm.metadata.impl.DimensionsImpl;
import com.valrotra.oim.csv.dm.metadata.impl.TaxonomyDefinedDimensionImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.DimensionsParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.util.XbrlCsvConfig;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the parser for Dimensions section in metadata
 * 
 *
 */
public class DimensionsParserimpl extends AbstractMetaDataEntityParser<MetaData> implements DimensionsParser<MetaData> {
	private static Logger LOGGER = LogManager.getLogger(DimensionsParserimpl.class);

	public DimensionsParserimpl(JsonReader reader, Helper helper) {
		super(reader, helper);
	}

	/**
	 * This method parse Dimensions section and set it to
	 * {@link Dimensions} object. This {@link Dimensions} then set to
	 * metadata.
	 */
	@Override
	public void parse(MetaData t) {
		Dimensions d = new DimensionsImpl(t.getSource(), helper.getEffectiveNS());
		// Counts open objects: the opening brace raises it to one and the matching closing brace
		// returns it to zero, which ends the loop.
		BraceTracker bt = new BraceTracker();
		MetaDataValidatorImpl mDV = new MetaDataValidatorImpl(helper);
		try {
			addLineAndCol(d);
			if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
				Set<String> processedKeys = new HashSet<>();

				do {
					if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if (JsonToken.NAME.equals(reader.peek())) {
						String key = reader.nextName();

						// A repeated "language" or "unit" is only reported when its policy check is "true"
						if (processedKeys.contains(key) && ((!key.equals("language") && !key.equals("unit"))
								|| (key.equals("language") && XbrlCsvConfig.getPolicy().getMultiLanguageCheck().equals("true"))
								|| (key.equals("unit") && XbrlCsvConfig.getPolicy().getMultiUnitCheck().equals("true")))) {
							// The error is placed at the line and column of the Dimensions object,
							// not of the repeated name; for {"a:x":"1","a:x":"2"} it reports
							// xbrlcsv124 with "a:x", and both entries are still added below.
							XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv124", -1, new String[] { key }, d.getLine(), d.getColumn(),
									d.getSource().getSystemId().toString(), helper.getErrorHamper());
						}
						processedKeys.add(key);

						// Keys outside the five core aspects are treated as taxonomy-defined
						// dimensions whose value must be a string; any other value is skipped,
						// and reported unless it is null.
						if (!(key.equals("concept") || key.equals("entity") || key.equals("period") || key.equals("unit") || key.equals("language"))) {
							JsonToken valueToken = reader.peek();
							if (!JsonToken.STRING.equals(valueToken) && !JsonToken.NUMBER.equals(valueToken)) {
								if (!JsonToken.NULL.equals(valueToken)) {
									reportDataTypeError(t.getSource().getSystemId().toString(), "string");
								}
								reader.skipValue();
								continue;
							}
							TaxonomyDefinedDimension tdd = new TaxonomyDefinedDimensionImpl(d.getSource(), helper.getEffectiveNS());
							addLineAndCol(tdd);
							// nextString also accepts a NUMBER token and returns its literal text,
							// so 3 is stored as the value "3".
							String value = reader.nextString();
							tdd.setAxis(key);
							tdd.setValue(value);
							d.addTaxonomyDefinedDimension(tdd);
						} else {
							// The returned parser reads the value from the shared reader and adds
							// its result to d.
							MetaDataEntityParser<Dimensions> parser = (MetaDataEntityParser<Dimensions>) MetaDataEntityParserFactory.getInstance(key, reader, helper);
							parser.parse(d);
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
			e.printStackTrace();
			LOGGER.error("-", e);
		}

		t.setDimensions(d);
	}
}
