/*
 * Reads one JSON value into a PropertiesFrom entity and attaches it to the given Column. The value
 * is expected to be an array. A BraceTracker counts open arrays so the loop stops at the bracket
 * matching the first one, and every string met on the way, at any nesting depth, is added as an
 * item. A non-array value is reported as a data type error and skipped. Read failures are logged,
 * and the entity, however far it got, is still set on the column.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.PropertiesFrom;
import com.valrotra.oim.csv.dm.metadata.impl.PropertiesFromImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.PropertiesFromParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <h1>PropertiesFromParserImpl</h1> This file contains implementation for
 * PropertiesFromParser interface.
 *
 */
public class PropertiesFromParserImpl extends AbstractMetaDataEntityParser<Column> implements PropertiesFromParser<Column> {

    private static Logger LOGGER = LogManager.getLogger(PropertiesFromParserImpl.class);

    /**
     * Constructor which holds the reference objects of JSONreader and Helper.
     *
     * @param reader
     * @param helper
     */
    public PropertiesFromParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    @Override
    public void parse(Column t) {
        PropertiesFrom pf = new PropertiesFromImpl(t.getSource(), helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();

        try {
            addLineAndCol(pf);
            if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {

                // The first token is known to be BEGIN_ARRAY, so the first pass raises the depth
                // to 1 and the do-while cannot stop before a matching END_ARRAY; for ["a",["b"]]
                // the depth goes 1, 2, 1, 0 and the items are a and b.
                do {
                    if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginArray();
                    } else if (JsonToken.STRING.equals(reader.peek())) {
                        pf.addStringItem(reader.nextString());
                    } else if (JsonToken.END_ARRAY.equals(reader.peek())) {
                        bt.decrementBraceTrackerStackSize();
                        reader.endArray();

                    } else {
                        // Numbers, booleans, nulls and whole objects inside the array are consumed
                        // without being stored.
                        reader.skipValue();
                    }
                } while (!bt.isBraceTrackerStackSizeZero());

            } else {
                 reportDataTypeError(t.getSource().getSystemId().toString(),"array");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-", e);
        }

        // This also runs after a caught exception, so the column may receive a partly filled
        // entity.
        t.setPropertiesFrom(pf);
    }
}
