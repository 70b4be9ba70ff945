/*
 * Parses the metadata object that holds the table templates into a TableTemplates container and
 * sets it on the MetaData. For each property name it meets, it hands over to the factory's
 * "tableTemplate" parser, which reads the name and value itself and adds the template to the
 * container. A BraceTracker counts object depth so the loop ends at the container's closing brace.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.MetaData;
import com.valrotra.oim.csv.dm.metadata.TableTemplates;
import com.valrotra.oim.csv.dm.metadata.impl.TableTemplatesImpl;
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

public class TableTemplatesParserImpl extends AbstractMetaDataEntityParser<MetaData>
implements TableTemplatesParser<MetaData> {
    
    private static Logger LOGGER = LogManager.getLogger(TableTemplatesParserImpl.class);

    public TableTemplatesParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    @Override
    public void parse(MetaData md) {
        // The container is created up front, so it is set on the MetaData below even when the
        // value is not an object or parsing throws.
        TableTemplates tableTemplates = new TableTemplatesImpl(md.getSource(), this.helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(helper);
        try {
            addLineAndCol(tableTemplates);
            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                Set<String> processedKeys = new HashSet<String>();
                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        // The name is not read here, because the delegated parser reads it;
                        // reading it here would misalign the stream, and the parser itself must
                        // not be null for this call.
                        MetaDataEntityParser parser = MetaDataEntityParserFactory.<TableTemplates>getInstance("tableTemplate", reader, helper);
                        parser.parse(tableTemplates);
                    } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
                        bt.decrementBraceTrackerStackSize();
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                } while (!bt.isBraceTrackerStackSizeZero());                
            } else {
                reportDataTypeError(md.getSource().getSystemId().toString(), "object");
                reader.skipValue();
            }
        } catch (Exception e) {
        	// Any exception stops reading the remaining templates, but those already added stay in
        	// the container.
        	e.printStackTrace();
            LOGGER.error("-", e);
        }
        // Runs after the try block, so a partly filled or empty container still replaces whatever
        // the MetaData held.
        md.setTableTemplates(tableTemplates);        
    }
}
