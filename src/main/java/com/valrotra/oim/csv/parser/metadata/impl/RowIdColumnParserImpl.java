package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.RowIdColumn;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.impl.RowIdColumnImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.RowIdColumnParser;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * This file contains implementation for RowIdColumnParser interface.
 *
 *
 */
public class RowIdColumnParserImpl extends AbstractMetaDataEntityParser<TableTemplate> implements RowIdColumnParser<TableTemplate> {

    private static Logger LOGGER = LogManager.getLogger(RowIdColumnParserImpl.class);

    /**
     * Constructor which holds reference to JSONReader and Helper.
     *
     * @param reader JSONReader
     * @param helper Helper
     */
    public RowIdColumnParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    /**
     * * This method parse table schema located in rowIdColumn paramter of Table
     * Template
     *
     * @param t TableTemplate
     */
    @Override
    public void parse(TableTemplate t) {
        RowIdColumn rowIdColumn = new RowIdColumnImpl(t.getSource(), helper.getEffectiveNS());
        try {
            addLineAndCol(rowIdColumn);
            if (JsonToken.STRING.equals(reader.peek())) {

                rowIdColumn.setRowIdColumn(reader.nextString());
            } else {
                reportDataTypeError(t.getSource().getSystemId().toString(), "string");
                reader.skipValue();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The assignment always happens after a normal return, including after a type error.
        t.setRowIdColumn(rowIdColumn);
    }

}
