/*
 * Reads a JSON object into a PropertyGroups entity and attaches it to the given Column. A
 * BraceTracker counts open objects so the loop ends at the brace that closes the first one. Member
 * names are not read here. Each one is left pending in the reader and handed to the parser the
 * factory returns for "factPropertyGroup", which fills the same PropertyGroups entity. A
 * non-object value is reported as a data type error and skipped; exceptions are logged and the
 * entity is still set on the column.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.PropertyGroups;
import com.valrotra.oim.csv.dm.metadata.impl.PropertyGroupsImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.parser.metadata.PropertyGroupsParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 *  This file contains implementation for PropertyGroupsParser interface.
 *
 */
public class PropertyGroupsParserImpl extends AbstractMetaDataEntityParser<Column> implements PropertyGroupsParser<Column> {

    private static Logger LOGGER = LogManager.getLogger(PropertyGroupsParserImpl.class);

    /**
     * Constructor which holds the reference objects of JSONreader and Helper.
     *
     * @param reader JSONReader
     * @param helper Helper
     */
    public PropertyGroupsParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    @Override
    public void parse(Column t) {
        PropertyGroups pg = new PropertyGroupsImpl(t.getSource(), helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(helper);
        try {
            addLineAndCol(pg);
            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {

                new HashSet<>();
                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        // A new factory parser is obtained for every member, always with the fixed
                        // key "factPropertyGroup" rather than the member's own name, and it writes
                        // into the shared PropertyGroups.
                        MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance("factPropertyGroup", reader, helper);

                        parser.parse(pg);

                    } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
                        // When the depth returns to zero the loop ends, with the reader positioned
                        // just past this object for the caller.
                        bt.decrementBraceTrackerStackSize();
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                } while (!bt.isBraceTrackerStackSizeZero());

            } else {
                reportDataTypeError(t.getSource().getSystemId().toString(),"object");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-", e);
        }

        // This runs after the catch as well, so a partly parsed entity is still attached.
        t.setPropertyGroups(pg);
    }

}
