/*
 * Parses the metadata object that holds the tables into a Tables container and sets it on the
 * MetaData. Each property name is handed unread to the factory's "table" parser, which consumes
 * that entry and records it in the container. A BraceTracker counts object depth, and the loop
 * stops when the container's closing brace brings the depth back to zero.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Tables;
import com.valrotra.oim.csv.dm.metadata.impl.TablesImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.parser.metadata.TableTemplatesParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TablesParserImpl extends AbstractMetaDataEntityParser<MetaData>
implements TableTemplatesParser<MetaData> {
    
    private static Logger LOGGER = LogManager.getLogger(TablesParserImpl.class);

    public TablesParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    @Override
    public void parse(MetaData md) {
        // The container is created before any reading, so it is still set on the MetaData when the
        // value is not an object or an exception occurs.
        Tables tt = new TablesImpl(md.getSource(), this.helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(helper);
        try {
            addLineAndCol(tt);
            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                Set<String> processedKeys = new HashSet<String>();
                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        // The factory is asked for the "table" entry whatever the key is; the
                        // returned parser must consume both the name and its value, or this loop
                        // would see the same name again.
                        MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance("table", reader, helper);
                        parser.parse(tt);
                    } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
                        bt.decrementBraceTrackerStackSize();
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                } while (!bt.isBraceTrackerStackSizeZero());                
            } else {
                // A non-object value is reported as a data type error and skipped whole, leaving
                // an empty container.
                reportDataTypeError(md.getSource().getSystemId().toString(), "object");
                reader.skipValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("-", e);
        }
        // Runs after the try block, so tables parsed before a failure are kept.
        md.setTables(tt);        
    }
}
