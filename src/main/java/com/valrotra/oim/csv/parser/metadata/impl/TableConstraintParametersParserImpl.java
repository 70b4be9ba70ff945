/*
 * Reads a table template's constraint parameters object into one TableConstraintParameter entity
 * and sets it on the TableTemplate. A BraceTracker counts open objects so the loop ends at the
 * brace that closes the outer one. Member names are not consumed here. At each name, a new
 * TableParameterValueConstraintsParserImpl is given the pending reader position and the shared
 * entity, so every parameter is parsed into the same TableConstraintParameter. A non-object value
 * is reported as an object type error and skipped, exceptions are logged, and the entity is
 * attached regardless.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.TableConstraintParameter;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.impl.TableConstraintParameterImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.TableConstraintParametersParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 *
 * * <h1>TableConstraintParametersParserImpl</h1> This file contains
 * implementation for TableConstraintParametersParser interface.
 *
 */
public class TableConstraintParametersParserImpl extends AbstractMetaDataEntityParser<TableTemplate> implements TableConstraintParametersParser<TableTemplate> {

    private static Logger LOGGER = LogManager.getLogger(TableConstraintParametersParserImpl.class);

    /**
     * * Constructor which holds the reference objects of JSONreader and Helper.
     *
     * @param reader
     * @param helper
     */
    public TableConstraintParametersParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    /**
     * * This method parse table schema located in tableConstraintParameters
     * paramter of table Template
     *
     * @param t TableTemplate
     */
    @Override
    public void parse(TableTemplate t) {
        TableConstraintParameter tcp = new TableConstraintParameterImpl(t.getSource(), helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(helper);

        try {
            addLineAndCol(tcp);
            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                new HashSet<>();

                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {

                        // A fresh parser is built for each member and shares this reader. It has
                        // to leave the reader past the member's value, so that the loop continues
                        // at the next name or at the closing brace.
                        MetaDataEntityParser parser = new TableParameterValueConstraintsParserImpl(reader, helper);

                        parser.parse(tcp);

                    } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
                        // The depth falls to zero only at the outer closing brace, which ends the
                        // loop.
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

        // The entity is set even when the object was empty or parsing failed part way.
        t.setTableConstraintParameter(tcp);
    }

}
