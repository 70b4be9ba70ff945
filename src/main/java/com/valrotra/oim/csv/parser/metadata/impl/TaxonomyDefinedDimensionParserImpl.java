/*
 * Turns a taxonomy-defined dimensions object into TaxonomyDefinedDimension entries on the parent
 * Dimensions. Each key-value pair is first checked for key uniqueness against processedKeys, then
 * its value is checked for special values, XML Schema type constraints and a default value. The
 * pair is then stored on its own dimension instance. A BraceTracker counts object depth so the
 * loop stops at the object's closing brace.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Dimensions;
import com.valrotra.oim.csv.dm.metadata.TaxonomyDefinedDimension;
import com.valrotra.oim.csv.dm.metadata.impl.TaxonomyDefinedDimensionImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.TaxonomyDefinedDimensionParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Parses a taxonomy-defined dimension object, validating each axis-value pair and storing each
 * pair on its own dimension instance.
 */
public class TaxonomyDefinedDimensionParserImpl extends AbstractMetaDataEntityParser<Dimensions>
implements TaxonomyDefinedDimensionParser<Dimensions> {
    
    private static Logger LOGGER = LogManager.getLogger(TaxonomyDefinedDimensionParserImpl.class);

    public TaxonomyDefinedDimensionParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    @Override
    public void parse(Dimensions dim) {
        // This first instance receives the first accepted pair; for an empty object {} it is still
        // added at the end with no axis set.
        TaxonomyDefinedDimension tdd = new TaxonomyDefinedDimensionImpl(dim.getSource(), helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();
        String value;
        try {
            addLineAndCol(tdd);
            Set<String> processedKeys = new HashSet<String>();
            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        String key = reader.nextName();
                        // When the key fails the uniqueness check against processedKeys, its value
                        // is skipped and that pair is not stored.
                        if (mDV.validForUniqueKeyConstraint(processedKeys, key, dim.getLine(), dim.getColumn(), dim.getSource().getSystemId().toString())) {
                            // A value that is not a string or number is skipped, and reported
                            // unless it is null.
                            if (!JsonToken.STRING.equals(reader.peek()) && !JsonToken.NUMBER.equals(reader.peek())) {
                                if (!JsonToken.NULL.equals(reader.peek())) {
                                    reportDataTypeError(dim.getSource().getSystemId().toString(), "string");
                                }
                                reader.skipValue();
                                // The continue jumps to the loop condition; the depth is still one
                                // inside the object, so reading goes on with the next name.
                                continue;
                            }
                            // nextString also accepts a number token and returns its text, so a
                            // value of 5 is stored as "5".
                            value = reader.nextString();
                            // Each accepted pair gets its own dimension: the one holding the
                            // previous pair is added to the parent and a new one is started.
                            if (tdd.getAxis() != null) {
                                dim.addTaxonomyDefinedDimension(tdd);
                                tdd = new TaxonomyDefinedDimensionImpl(dim.getSource(), helper.getEffectiveNS());
                                // Each new instance gets its own position stamp, so reports on
                                // later pairs point at the current reader position rather than at
                                // the start of the object.
                                addLineAndCol(tdd);
                            }
                            // The value is validated before the axis and value are set, so the
                            // checks see the raw string exactly as it was read.
                            validateSpecialValue(tdd, value);
                            mDV.validforXMLSchemaDataTypeConstraints(key, value);
                            mDV.validforDefaultValue(key,value);
                            tdd.setAxis(key);
                            tdd.setValue(value);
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
            } else {
                reportDataTypeError(dim.getSource().getSystemId().toString(), "object");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-", e);
        }
        // The last (or only) dimension is added to the parent even when the value was not an
        // object or parsing failed.
        dim.addTaxonomyDefinedDimension(tdd);        
    }
}
