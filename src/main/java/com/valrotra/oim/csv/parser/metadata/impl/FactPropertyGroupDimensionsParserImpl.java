package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.dm.metadata.impl.DimensionsImpl;
import com.valrotra.oim.csv.dm.metadata.impl.TaxonomyDefinedDimensionImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.FactPropertyGroupDecimalsParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class parses the {@link Dimensions} from the MetaData JSON File
 * data for the each {@link FactPropertyGroup}.
 * 
 */
public class FactPropertyGroupDimensionsParserImpl 
	extends AbstractMetaDataEntityParser<FactPropertyGroup> 
		implements FactPropertyGroupDecimalsParser<FactPropertyGroup> {
	
	//Creating the Logger
	private static Logger LOGGER = LogManager.getLogger(FactPropertyGroupDimensionsParserImpl.class);
	
	public FactPropertyGroupDimensionsParserImpl(JsonReader reader, Helper helper) {
		super(reader,helper);
	}
	@Override
	public void parse(FactPropertyGroup dm) {
		// The dimensions object is always attached to the group at the end, even when parsing
		// fails part way, so the group never lacks a Dimensions entry.
		Dimensions dims = new DimensionsImpl(dm.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(helper);
		try {
			this.addLineAndCol(dims);
			//If next element is an entity object like a primary Key
			if(JsonToken.BEGIN_OBJECT.equals(reader.peek())){
				new HashSet<>();
				// The loop runs until every object opened here is closed again; the first
				// BEGIN_OBJECT raises the count to one, so the loop only ends on the matching
				// END_OBJECT.
				do {
					if(JsonToken.BEGIN_OBJECT.equals(reader.peek())){
						bt.incrementBraceTrackerStackSize();
						reader.beginObject();
					} else if(JsonToken.NAME.equals(reader.peek())){
						String key = reader.nextName();
						// key represents a key on the key value pair of a entity object like primaryKey
						 //key is one of [concept, entity, period, unit,language]
						//TO DO: what about confirming the unique dimm key it must be one of [concept, entity, period, unit,language], what about tests for them and the other dims
						if(key.equals("concept") || key.equals("entity") || key.equals("period") || key.equals("unit") || key.equals("language")) {
							MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance(key, reader, helper);
							//TO DO upload and handle the taxo dimensions
							parser.parse(dims);
						} else {
							TaxonomyDefinedDimension tdd = new TaxonomyDefinedDimensionImpl(dims.getSource(), helper.getEffectiveNS());
							this.addLineAndCol(tdd);
							// A taxonomy-defined dimension value must be a string or null here; a null
							// value is skipped, and any other token makes nextString throw, and the
							// catch below ends the whole dimensions parse.
							if(JsonToken.NULL.equals(reader.peek())){
								reader.nextNull();
								continue;
							}
							String value = reader.nextString();
							tdd.setAxis(key);
							tdd.setValue(value);
							dims.addTaxonomyDefinedDimension(tdd);
						}
					} else if(JsonToken.END_OBJECT.equals(reader.peek())){
						bt.decrementBraceTrackerStackSize();
						reader.endObject();
					} else {
						reader.skipValue();
					}
				} while(!bt.isBraceTrackerStackSizeZero());
			} else {
				reportDataTypeError(dm.getSource().getSystemId().toString(), "object");
				reader.skipValue();
			}
		} catch (Exception e) {
			// Errors are only logged, so dimensions read before the failure are still kept by the
			// line below.
			LOGGER.error("-", e);
		}
			dm.setDimensions(dims);
	}
}
