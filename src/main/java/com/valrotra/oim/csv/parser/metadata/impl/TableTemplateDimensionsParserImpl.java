/*
 * Reads a table template's dimensions object into a Dimensions instance, walking its members with
 * a BraceTracker depth count. The five core keys (concept, entity, period, unit, language) are
 * passed to parsers from MetaDataEntityParserFactory, which read their own values. Every other key
 * becomes a taxonomy-defined dimension whose axis is the key and whose value is the member's
 * string. Values of other types are skipped, and the Dimensions are set on the template even when
 * parsing fails.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.dm.metadata.impl.DimensionsImpl;
import com.valrotra.oim.csv.dm.metadata.impl.TaxonomyDefinedDimensionImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.parser.metadata.TableTemplateDimensionsParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableTemplateDimensionsParserImpl extends
        AbstractMetaDataEntityParser<TableTemplate> implements
        TableTemplateDimensionsParser<TableTemplate> {

    private static Logger LOGGER = LogManager.getLogger(TableTemplateDimensionsParserImpl.class);

    public TableTemplateDimensionsParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    public void parse(TableTemplate t) {
        Dimensions d = new DimensionsImpl(t.getSource(), helper.getEffectiveNS());

        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(this.helper);

        try {
            addLineAndCol(d);

            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        //return based on type
                        String key = reader.nextName();

                        // Every non-core key must have a string (or number) value; any other value
                        // is skipped, and reported as a datatype error unless it is null.
                        if (!(key.equals("concept") || key.equals("entity") || key.equals("period") || key.equals("unit") || key.equals("language"))) {
                            if (!JsonToken.STRING.equals(reader.peek()) && !JsonToken.NUMBER.equals(reader.peek())) {
                                // A null value is skipped quietly, while booleans, arrays and
                                // objects are reported as datatype errors.
                                if (!JsonToken.NULL.equals(reader.peek())) {
                                    reportDataTypeError(t.getSource().getSystemId().toString(), "string");
                                }
                                reader.skipValue();
                                // In a do-while, continue jumps to the depth test; depth is still
                                // 1 inside the object, so the loop goes on to the next member.
                                continue;
                            }
                            TaxonomyDefinedDimension tdd = new TaxonomyDefinedDimensionImpl(d.getSource(), helper.getEffectiveNS());
                            // Position is recorded before the value is consumed, so it belongs to
                            // this dimension's value.
                            addLineAndCol(tdd);
                            // A number value arrives as its literal text, so 12 gives "12".
                            String value = reader.nextString();
                            tdd.setAxis(key);
                            tdd.setValue(value);
                            d.addTaxonomyDefinedDimension(tdd);
                        } else {
                            MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance(key, reader, this.helper);
                            // The core-key parser must consume the value itself, since no skip
                            // follows.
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
            LOGGER.error("-", e);
        }
        // Set outside the try, so the template gets whatever dimensions were collected before any
        // exception.
        t.setDimensions(d);
    }
}
