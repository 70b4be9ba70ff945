/*
 * Reads a table's "template" value as a string into a TemplateImpl and sets it on the Table; any
 * other token type is reported and skipped, and the Table still gets a Template with no value.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.Template;
import com.valrotra.oim.csv.dm.metadata.impl.TemplateImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.UrlParser;
import com.valrotra.oim.csv.validator.metadata.Helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TemplateParserImpl extends AbstractMetaDataEntityParser<Table>
implements UrlParser<Table> {
    
    private static Logger LOGGER = LogManager.getLogger(TemplateParserImpl.class);

    public TemplateParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    @Override
    public void parse(Table t) {
        Template template = new TemplateImpl(t.getSource(), helper.getEffectiveNS());
        try {
            addLineAndCol(template);
            // Only a STRING token is accepted, so a number or null is reported as needing a
            // string.
            if (JsonToken.STRING.equals(reader.peek())) {
                template.setTemplate(reader.nextString());                
                
            } else {
                reportDataTypeError(t.getSource().getSystemId().toString(), "string");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-", e);
        }
        // Runs after the try block, so the Table always gets a Template, even when reading threw.
        t.setTemplate(template);
    }
}
