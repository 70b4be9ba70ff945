/*
 * Parses a table template's constraint keys object into a TableConstraintKeys entity and sets it
 * on the TableTemplate. Each member name is read here and then used as the factory key, so the
 * member's value is parsed by whichever parser MetaDataEntityParserFactory returns for that name,
 * writing into the same entity. A repeated member name raises rule xbrlcsv128 and an object with
 * no members raises xbrlcsv149, both only when the XBRLCSV and TABLE specifications are active
 * together. A non-object value is reported and skipped, exceptions are logged, and the entity is
 * attached in every case.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.TableConstraintKeys;
import com.valrotra.oim.csv.dm.metadata.TableTemplate;
import com.valrotra.oim.csv.dm.metadata.impl.TableConstraintKeysImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParserFactory;
import com.valrotra.oim.csv.parser.metadata.TableConstraintKeysParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * * <h1>TableConstraintKeysParserImpl</h1> This file contains implementation
 * for TableConstraintKeysParser interface.
 */
public class TableConstraintKeysParserImpl extends AbstractMetaDataEntityParser<TableTemplate> implements TableConstraintKeysParser<TableTemplate> {

    private static Logger LOGGER = LogManager.getLogger(TableConstraintKeysParserImpl.class);

    /**
     * * Constructor which holds the reference objects of JSONreader and Helper.
     *
     * @param reader
     * @param helper
     */
    public TableConstraintKeysParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    /**
     * * This method parse table schema located in tableConstraintKeys paramter
     * of table Template
     *
     * @param t TableTemplate
     */
    @Override
    public void parse(TableTemplate t) {
        TableConstraintKeys tc = new TableConstraintKeysImpl(t.getSource(), helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();

        try {
            addLineAndCol(tc);
            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                Set<String> processedKeys = new HashSet<>();

                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        String key = reader.nextName();

                       // The first occurrence of a name is stored. A later one with the same name
                       // is reported under XBRLCSV and TABLE but is still dispatched below, so for
                       // {"k":1, "k":2} both values go to a parser and xbrlcsv128 is raised once.
                       // Without XBRLCSV the else branch re-adds the name, which changes nothing.
                       if (processedKeys.contains(key) && helper.getSpecifications().contains(Specification.XBRLCSV)) {
                            if (helper.getSpecifications().contains(Specification.TABLE)) {
                                XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv128", -1, new String[]{}, t.getLine(), t.getColumn(), t.getSource().getSystemId().toString(), helper.getErrorHamper());

                            }
                        } else {
                            processedKeys.add(key);
                        }
                        // The name has already been consumed, so the returned parser starts at the
                        // member's value.
                        MetaDataEntityParser parser = MetaDataEntityParserFactory.getInstance(key, reader, helper);
                        parser.parse(tc);

                    } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
                        bt.decrementBraceTrackerStackSize();
                        reader.endObject();
                    } else {
                        reader.skipValue();
                    }
                } while (!bt.isBraceTrackerStackSizeZero());

       // The set stays empty only when no member name was seen, as for {}. The rule is then raised
       // at the template's recorded line and column.
       if (processedKeys.isEmpty() && helper.getSpecifications().contains(Specification.XBRLCSV)) {
                    if (helper.getSpecifications().contains(Specification.TABLE)) {
                        XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv149", -1, new String[]{}, t.getLine(), t.getColumn(), t.getSource().getSystemId().toString(), helper.getErrorHamper());

                    }
                }
            } else {
                reportDataTypeError(t.getSource().getSystemId().toString(), "object");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-", e);
        }

        // This is reached after a logged exception as well.
        t.setTableConstraintKeys(tc);
    }
}
