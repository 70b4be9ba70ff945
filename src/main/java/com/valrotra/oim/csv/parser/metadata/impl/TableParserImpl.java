/*
 * Parses one member of the tables object into a Table: the member name is the table key, and each
 * member of the object value is passed by name to a parser from MetaDataEntityParserFactory, which
 * fills the Table. Names with no parser get a namespace-prefix check and are skipped. After the
 * object closes, a missing "url" and an already used table key are reported. The template name
 * then defaults to the table key when unset, and the Table is always added to Tables, even after
 * an invalid key or an exception.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Table;
import com.valrotra.oim.csv.dm.metadata.Tables;
import com.valrotra.oim.csv.dm.metadata.Template;
import com.valrotra.oim.csv.dm.metadata.impl.TableImpl;
import com.valrotra.oim.csv.dm.metadata.impl.TemplateImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.parser.metadata.TableParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.om.NameChecker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableParserImpl extends AbstractMetaDataEntityParser<Tables> implements
        TableParser<Tables> {

    private static Logger LOGGER = LogManager.getLogger(TableParserImpl.class);

    public TableParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    public void parse(Tables t) {
        Table table = new TableImpl(t.getSource(), helper.getEffectiveNS());

        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(this.helper);
        String tableKey = "";

        // Each key read is removed from this set, so whatever remains after the object closes is
        // reported as missing; "url" is currently the only entry.
        Set<String> requiredKeys = new HashSet<String>();
        requiredKeys.add("url");

        try {
            addLineAndCol(table);

            // The caller must leave the reader just before the table's member name.
            tableKey = reader.nextName();

            if (!CSVUtils.isIdentifier(tableKey)) {
                // The invalid key is reported with code 3 and its value skipped, yet the table is
                // still given a default template and added under this key below.
                this.reportInvalidIdentifier(tableKey, table, 3);
                reader.skipValue();
            } else {

                if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                    do {
                        if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                            bt.incrementBraceTrackerStackSize();
                            reader.beginObject();
                        } else if (JsonToken.NAME.equals(reader.peek())) {
                            String key = reader.nextName();
                            // Removal uses the key as written, before the rename just below.
                            requiredKeys.remove(key);
                            if ("parameters".equals(key)) {
                                // Inside a table, the factory is asked for "tableParameters"
                                // rather than "parameters".
                                key = "tableParameters";
                            }
                            MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance(key, reader, this.helper);
                            if (parser != null) {
                                // The returned parser consumes the member's value itself, so no
                                // skip follows here.
                                parser.parse(table);
                            } else {
                                this.validatePrefix(key, table);
                                reader.skipValue();
                            }
                        } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
                            bt.decrementBraceTrackerStackSize();
                            reader.endObject();
                        } else {
                            reader.skipValue();
                        }
                    } while (!bt.isBraceTrackerStackSizeZero());
                    // Checked only when the value was an object; a non-object value is reported as
                    // a datatype error instead.
                    if (!requiredKeys.isEmpty()) //Require 'url' field not found
                    {
                        //report xbrlcsv.11
                        XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv11", -1, requiredKeys.toArray(new String[requiredKeys.size()]), table.getLine(), table.getColumn(), table.getSource().getSystemId().toString(), helper.getErrorHamper());
                    }
                } else {
                    reportDataTypeError(t.getSource().getSystemId().toString(), "object");
                    reader.skipValue();
                }

                //Check to see if the TABLES object already has a Table
                if (t.getTableFor(tableKey) != null) {
// and report XBRLCSV.89
                    XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv89", -1, new String[]{tableKey}, table.getLine(), table.getColumn(), table.getSource().getSystemId().toString(), helper.getErrorHamper());
                }

            }
        } catch (Exception e) {
            LOGGER.error("-", e);
        }

        // add template
        // if template is null or template name is missing
        if (table.getTemplate() == null || table.getTemplate().getTemplateName() == null || table.getTemplate().getTemplateName().isEmpty()) {
            Template template = new TemplateImpl(table.getSource(), helper.getEffectiveNS());
            template.setTemplate(tableKey);
            table.setTemplate(template);
        }
        t.addTable(tableKey, table);
    }

    /**
     * Checks only keys that are QNames containing a colon; the prefix is the text before the first
     * colon, so "ex:foo" gives "ex", and it is reported as xbrlcsv91 unless it is a key of the
     * effective namespace entries. Unprefixed keys pass silently.
     */
    private void validatePrefix(String key, Table table) {

        List<String> nameSpaces = new ArrayList<String>();
        if (NameChecker.isQName(key) && key.contains(":")) {//key = prefix:
            if (!helper.getEffectiveNS().getAllEntries().isEmpty()) {
                Set<Map.Entry<String, String>> nameSpaceEntries = helper.getEffectiveNS().getAllEntries();
                for (Map.Entry<String, String> nameSpaceEntry : nameSpaceEntries) {
                    nameSpaces.add(nameSpaceEntry.getKey());
                }
            }
            if (!nameSpaces.contains(key.substring(0, key.indexOf(':')))) {
                //report xbrlcsv.91
                XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv91", -1, new String[]{key.substring(0, key.indexOf(':'))}, table.getLine(), table.getColumn(), table.getSource().getSystemId().toString(), helper.getErrorHamper());
            }
        }
    }
}
