/*
 * Parses an inline parameters JSON object into a Parameters entity on the MetaData. It uses the
 * same BraceTracker token loop as the other object parsers: a key must first be an identifier,
 * otherwise it is reported with code 5 and its value skipped. It must then pass the uniqueness and
 * allowed-property checks, and finally carry a string value, which is checked against schema type
 * and default-value rules before being stored. Non-object input is reported and skipped, and the
 * entity is attached to the MetaData even after a logged exception.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.Parameters;
import com.valrotra.oim.csv.dm.metadata.impl.ParametersImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.ParametersParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParametersParserImpl extends AbstractMetaDataEntityParser<MetaData> implements ParametersParser<MetaData> {

    private static Logger LOGGER = LogManager.getLogger(ParametersParserImpl.class);

    public ParametersParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }


    @Override
    public void parse(MetaData t) {
        Parameters p = new ParametersImpl(t.getSource(),helper.getEffectiveNS());
        // Tracks object depth so the do-while loop ends once the outermost object is closed.
        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(helper);
        try {
            addLineAndCol(p);
            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                Set<String> processedKeys = new HashSet<String>();
                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        String key = reader.nextName();
                        // The identifier test runs first, so an invalid name is reported and
                        // skipped without reaching the uniqueness check.
                        if(CSVUtils.isIdentifier(key)) {
                            // Uniqueness errors are located at the MetaData's position, not at the
                            // key.
                            if (mDV.validForUniqueKeyConstraint(processedKeys, key, t.getLine(), t.getColumn(), t.getSource().getSystemId().toString()) && mDV.validforAdditionalPropertyConstraint(key, "parameters")) {
                                if (JsonToken.STRING.equals(reader.peek())) {
                                    String value = reader.nextString();
                                    mDV.validforXMLSchemaDataTypeConstraints(key, value);
                                    mDV.validforDefaultValue(key, value);
                                    p.addEntry(key, value);
                                } else {
                                    this.reportDataTypeError(t.getSource().getSystemId().toString(), "string");
                                    reader.skipValue();
                                }
                            } else {
                                // Duplicate or disallowed keys contribute nothing; only their
                                // value is consumed.
                                reader.skipValue();
                            }
                        }else{
                            this.reportInvalidIdentifier(key,p,5);
                            reader.skipValue();
                        }
                    } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
                        bt.decrementBraceTrackerStackSize();
                        reader.endObject();
                    } else {
                        // Any other token at this level is skipped whole.
                        reader.skipValue();
                    }
                } while (!bt.isBraceTrackerStackSizeZero());
            } else {
                this.reportDataTypeError(t.getSource().getSystemId().toString(), "object");
                reader.skipValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("-",e);
        }
        // Reached on every path, so the MetaData always receives a Parameters object, possibly
        // empty.
        t.setParameters(p);


    }
}
