/*
 * Reads one named fact property group from the JSON metadata and adds it to the enclosing
 * PropertyGroups under its name. The caller positions the reader on the group's name; parse reads
 * that name, checks it is a valid identifier, then walks the group's object. Each member key goes
 * to a parser from MetaDataEntityParserFactory, or to the extension property parser when the key
 * has a known namespace prefix. Every delegate reads from the same JsonReader and must consume
 * exactly its own value, so the shared token stream stays in step.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.FactPropertyGroup;
import com.valrotra.oim.csv.dm.metadata.PropertyGroups;
import com.valrotra.oim.csv.dm.metadata.impl.FactPropertyGroupImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.FactPropertyGroupParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class parses the {@link FactPropertyGroup} from the MetaData JSON File
 * data for the each {@link PropertyGroups} object.
 * 
 */
public class FactPropertyGroupParserImpl 
	extends AbstractMetaDataEntityParser<PropertyGroups> 
		implements FactPropertyGroupParser<PropertyGroups> {
	
	//Creating the Logger
	private static Logger LOGGER = LogManager.getLogger(FactPropertyGroupParserImpl.class);
	
	public FactPropertyGroupParserImpl(JsonReader reader, Helper helper) {
		super(reader,helper);
	}
	@Override
	public void parse(PropertyGroups pg) {
		FactPropertyGroup fpg = new FactPropertyGroupImpl(pg.getSource(), helper.getEffectiveNS());
		BraceTracker bt = new BraceTracker();
		new MetaDataValidatorImpl(helper);
		String fpgKey = "";
		try {
			this.addLineAndCol(fpg);
			// The reader must be on a NAME token here; that name becomes the group's key in
			// PropertyGroups.
			fpgKey = reader.nextName();
			//Checking the validity of the identifier [fact]
			if(!CSVUtils.isIdentifier(fpgKey)) {
				// The value of an invalid name is skipped, and the group is never added to pg.
				reportInvalidIdentifier(fpgKey, fpg, 7); 
				reader.skipValue();
			} else {
				//If next element is an entity object like a primary Key
				if(JsonToken.BEGIN_OBJECT.equals(reader.peek())){
					new HashSet<>();
					// The BraceTracker counts object depth. For {"decimals": 2} the opening brace
					// brings it to 1, the delegate consumes 2, and the closing brace returns it to
					// 0, which ends the loop.
					do {
						if(JsonToken.BEGIN_OBJECT.equals(reader.peek())){
							bt.incrementBraceTrackerStackSize();
							reader.beginObject();
						} else if(JsonToken.NAME.equals(reader.peek())){
							String key = reader.nextName();
							// The JSON names "decimals" and "dimensions" are renamed to the keys
							// the factory uses for fact property group parsers.
							if(key.equals("decimals")) {
								key = "factPropertyGroupDecimals";
							} else if(key.equals("dimensions")) {
								key = "factPropertyGroupDimensions";
							}
							MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance(key, reader, helper);
							// TO DO: work on this when handling extension properties
							if(parser == null) {
								// When the factory has no parser for a key, a prefixed key is
								// treated as an extension property only if its prefix is in the
								// effective namespaces. Otherwise its value is skipped.
								if(key.contains(":")) {
									this.testPrefix(key, fpg.getLine(), fpg.getColumn(), fpg.getSource().getSystemId().toString());
									if(helper.getEffectiveNS().containsPrefix(key.split(":")[0])) {
										parser = new FactPropertyGroupExtensionPropertyParserImpl(reader, helper);
										// The extension parser reads this key from fpg, so it must
										// be set before parse is called.
										fpg.setExtensionPropertyKey(key); 
										parser.parse(fpg);
									} else {
										reader.skipValue();
									}
								} else {
									// An unprefixed unknown key is reported, and its value is
									// skipped here.
									XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrljson21", -1, new String[]{key}, pg.getLine(), pg.getColumn(), pg.getSource().getSystemId().toString(), helper.getErrorHamper());
									reader.skipValue();
								}
							} else {
								parser.parse(fpg);
							}
						} else if(JsonToken.END_OBJECT.equals(reader.peek())) {
							bt.decrementBraceTrackerStackSize();
							reader.endObject();
						} else {
							reader.skipValue();
						}
					} while(!bt.isBraceTrackerStackSizeZero());
				} else {
					reportDataTypeError(pg.getSource().getSystemId().toString(), "object");
					reader.skipValue();
				}
				// The group is added even when its value was not an object. An exception thrown
				// earlier leaves it out.
				pg.addFactPropertyGroup(fpgKey, fpg);
			}
		} catch (Exception e) {
			LOGGER.error("-", e);
		}
	}
}
