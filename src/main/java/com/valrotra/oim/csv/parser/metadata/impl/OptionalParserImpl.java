/*
 * Reads a table's optional flag: a JSON boolean is stored on a new Optional entity, while any
 * other value is reported as a type error and skipped so the reader moves past it. The entity is
 * attached to the Table on every path, including after a logged exception.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Optional;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.impl.OptionalImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.UrlParser;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OptionalParserImpl extends AbstractMetaDataEntityParser<Table> implements UrlParser<Table> {

    private static Logger LOGGER = LogManager.getLogger(OptionalParserImpl.class);

    public OptionalParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }


    @Override
    public void parse(Table t) {
        Optional opt = new OptionalImpl(t.getSource(),helper.getEffectiveNS());
        try {
            addLineAndCol(opt);
            // Only a BOOLEAN token is accepted; a string such as "true" counts as a type error.
            if (JsonToken.BOOLEAN.equals(reader.peek())) {
                opt.setOptional(reader.nextBoolean());
            } else {
                this.reportDataTypeError(t.getSource().getSystemId().toString(),"boolean");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-",e);
        }
        // Attached even when no flag was read, so the table always holds an Optional carrying the
        // recorded position.
        t.setOptional(opt);

    }
}
