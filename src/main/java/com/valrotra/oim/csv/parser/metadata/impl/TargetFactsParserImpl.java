/*
 * Parses one target-facts entry of a link group: it reads the entry's source-fact key, collects
 * the strings of the array that follows into a TargetFactsImpl, and adds that under the key to the
 * parent LinkGroupObject. A BraceTracker counts array depth so reading stops at the closing
 * bracket.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.LinkGroupObject;
import com.valrotra.oim.csv.dm.metadata.TargetFacts;
import com.valrotra.oim.csv.dm.metadata.impl.TargetFactsImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.TargetFactsParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TargetFactsParserImpl extends AbstractMetaDataEntityParser<LinkGroupObject>
implements TargetFactsParser<LinkGroupObject> {
    
    private static Logger LOGGER = LogManager.getLogger(TargetFactsParserImpl.class);


    public TargetFactsParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    @Override
    public void parse(LinkGroupObject t) {
        TargetFacts tf = new TargetFactsImpl(t.getSource(), helper.getEffectiveNS());
        new MetaDataValidatorImpl(helper);
        BraceTracker bt = new BraceTracker();
        String sourceFactKey = "";
        try {
            addLineAndCol(tf);
            // The source-fact key is read here, so the caller must leave the name unread; if this
            // read fails the key stays "" and the empty TargetFacts is added under "".
            sourceFactKey = reader.nextName();
            // In practice the outer loop runs once: either the inner loop brings the depth back to
            // zero, or a non-array value is reported and skipped with the depth still zero.
            do {
                if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
                    do {
                        if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
                            bt.incrementBraceTrackerStackSize();
                            reader.beginArray();
                        } else if (JsonToken.STRING.equals(reader.peek())) {
                            // Strings are collected at any depth, so those in a nested array are
                            // added too; numbers, objects and other values are skipped without a
                            // report.
                            tf.addStringItem(reader.nextString());
                        } else if (JsonToken.END_ARRAY.equals(reader.peek())) {
                            bt.decrementBraceTrackerStackSize();
                            reader.endArray();
                        } else {
                            reader.skipValue();
                        }
                    } while (!bt.isBraceTrackerStackSizeZero());
                } else {
                    reportDataTypeError(t.getSource().getSystemId().toString(), "array");
                    reader.skipValue();
                }
            } while (!bt.isBraceTrackerStackSizeZero());            
        } catch (Exception e) {
            LOGGER.error("-", e);
        }
        // Runs after the try block, so the entry is added even when its value was not an array or
        // reading threw.
        t.addTargetFacts(sourceFactKey, tf);        
    }
}
