/*
 * Reads a table's "parameters" object into a Parameters instance, walking its members with a
 * BraceTracker depth count. Each member name must be an identifier and must pass the unique-key
 * and additional-property checks. A value that passes is then checked against the XML Schema
 * datatype and default-value rules before it is stored. The Parameters instance is set on the
 * Table at the end in every case, even when parsing stops with an exception.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Parameters;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.impl.ParametersImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.UrlParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableParametersParserImpl extends
        AbstractMetaDataEntityParser<Table> implements
        UrlParser<Table> {

    private static Logger LOGGER = LogManager.getLogger(TableParametersParserImpl.class);

    public TableParametersParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    public void parse(Table t) {
        Parameters p = new ParametersImpl(t.getSource(), helper.getEffectiveNS());

        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(this.helper);

        try {
            addLineAndCol(p);

            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                Set<String> processedKeys = new HashSet<String>();
                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        //valid for unique key
                        String key = reader.nextName();
                        if (!CSVUtils.isIdentifier(key)) {
                            // The invalid name is reported with code 4 and its value skipped, so
                            // the member is not stored.
                            this.reportInvalidIdentifier(key, p, 4);
                            reader.skipValue();
                        } else {
                            // The additional-property check runs only when the unique-key check
                            // passes; if either fails the value is skipped without a datatype
                            // report, and both use the table's position and source for their
                            // messages.
                            if (mDV.validForUniqueKeyConstraint(processedKeys, key, t.getLine(), t.getColumn(), t.getSource().getSystemId().toString())
                                    && mDV.validforAdditionalPropertyConstraint(key, "parameters")) {
                                if (JsonToken.STRING.equals(reader.peek())) {
                                    String value = reader.nextString();
                                    //Valid for XML Datatype constraints
                                    mDV.validforXMLSchemaDataTypeConstraints(key, value);
                                    mDV.validforDefaultValue(key, value);
                                    p.addEntry(key, value);
                                } else {
                                    // A non-string value, numbers included, is reported and
                                    // skipped.
                                    reportDataTypeError(t.getSource().getSystemId().toString(), "string");
                                    reader.skipValue();
                                }
                            } else {
                                reader.skipValue();
                            }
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
        // Outside the try, so the table always receives a Parameters, empty or partly filled if
        // reading failed.
        t.setParameters(p);
    }
}
