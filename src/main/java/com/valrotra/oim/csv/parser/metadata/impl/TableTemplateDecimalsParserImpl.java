/*
 * Reads a table template's decimals value into a Decimals object that is always set on the
 * template. An integer number is stored as its decimal text. A string is kept whole, wrapped in
 * double quotes when it parses as an int and stored unchanged otherwise. Any other token is
 * reported as a datatype error and skipped.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Decimals;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.impl.DecimalsImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.TableTemplateDecimalsParser;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableTemplateDecimalsParserImpl extends
        AbstractMetaDataEntityParser<TableTemplate> implements
        TableTemplateDecimalsParser<TableTemplate> {

    private static Logger LOGGER = LogManager.getLogger(TableTemplateDecimalsParserImpl.class);

    public TableTemplateDecimalsParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    public void parse(TableTemplate t) {
        Decimals d = new DecimalsImpl(t.getSource(), helper.getEffectiveNS());

        try {
            addLineAndCol(d);

            if (JsonToken.NUMBER.equals(reader.peek())) {
                // nextInt throws for non-integer or out-of-range numbers; the value is skipped,
                // a data type error is reported and decimals stays unset.
                try {
                    // For example, 2 is stored as "2".
                    d.setDecimals(String.valueOf(reader.nextInt()));
                } catch (NumberFormatException nfe) {
                    reader.skipValue();
                    reportDataTypeError(t.getSource().getSystemId().toString(), "integer");
                }
            } else if (JsonToken.STRING.equals(reader.peek())) {
                String input = reader.nextString();
                try {
                    // "3" is stored as "\"3\"" with the quotes added, while "abc" fails to parse
                    // and is stored as abc unchanged.
                    Integer.parseInt(input); //just to check
                    d.setDecimals("\"" + input + "\"");
                } catch (Exception E) {
                    d.setDecimals(input);

                }

            } else {
                reportDataTypeError(t.getSource().getSystemId().toString(), "number");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-", e);
        }
        // Set even when nothing valid was read, so the template always has a Decimals.
        t.setDecimals(d);
    }
}
