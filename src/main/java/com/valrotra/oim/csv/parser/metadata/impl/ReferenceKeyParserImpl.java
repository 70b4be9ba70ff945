/*
 * Parses one reference key object from a table constraint keys entry into a ReferenceKey and sets
 * it on the given TableConstraintKeys. Its members are handled inline: name as a string, columns
 * through parserArray, keyRef through a KeyIdentifierParserImpl that writes into the same
 * ReferenceKey, and negate as a boolean. Every member name seen is collected. After the object
 * closes, testUniqueKeyValidity checks that set, and a failing check raises rule xbrlcsv139 when
 * the XBRLCSV and TABLE specifications are both active. Type mismatches are reported and skipped,
 * exceptions are logged, and the ReferenceKey is attached in all cases.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.ReferenceKey;
import com.valrotra.oim.csv.dm.metadata.TableConstraintKeys;
import com.valrotra.oim.csv.dm.metadata.impl.ReferenceKeyImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.MetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.ReferenceKeyParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.XBRLCSVRuleReporterImpl;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * * <h1>ReferenceKeyParserImpl </h1> This file contains implementation for
 * ReferenceKeyParser interface.
 *
 */
public class ReferenceKeyParserImpl extends AbstractMetaDataEntityParser<TableConstraintKeys> implements ReferenceKeyParser<TableConstraintKeys> {

    private static Logger LOGGER = LogManager.getLogger(ReferenceKeyParserImpl.class);

    /**
     * These are the member names allowed in a reference key. testUniqueKeyValidity removes them
     * from the seen set and treats any leftover name as unexpected.
     */
    private List<String> REFERENCE_KEY_ITEMS = new ArrayList<>(Arrays.asList("name", "columns", "keyRef", "negate"));

    /**
     * *
     * Constructor which holds reference to JSONReader and Helper.
     *
     * @param reader JSONReader
     * @param helper Helper
     */
    public ReferenceKeyParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    /**
     * * This method parses a reference key object located in the
     * tableConstraintKeys parameter of a Table Template
     *
     * @param t TableConstraintKeys
     */
    @Override
    public void parse(TableConstraintKeys t) {
        ReferenceKey referenceKey = new ReferenceKeyImpl(t.getSource(), helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();
        try {
            addLineAndCol(referenceKey);
            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                Set<String> processedKeys = new HashSet<>();

                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        String key = reader.nextName();

                        // The name is recorded before its value is examined, so a member counts as
                        // present even if its value then fails the type check.
                        processedKeys.add(key);
                        if (key.equals("name")) {
                            // name has no type check of its own. Gson's nextString reads strings
                            // and numbers and throws on other tokens, and the outer catch logs
                            // that and ends parsing of this key.
                            referenceKey.setName(reader.nextString());
                        } else if (key.equals("columns")) {
                            List<String> columns = parserArray(reader, t);
                            referenceKey.setColumns(columns);
                        } else if (key.equals("keyRef")) {
                            MetaDataEntityParser parser = new KeyIdentifierParserImpl(reader, helper);
                            parser.parse(referenceKey);
                        } else if (key.equals("negate")) {
                            if (JsonToken.BOOLEAN.equals(reader.peek())) {
                                referenceKey.setNegate(reader.nextBoolean());
                            } else {
                                 reportDataTypeError(t.getSource().getSystemId().toString(),"boolean");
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

                if (!testUniqueKeyValidity(processedKeys)) {
                    if (helper.getSpecifications().contains(Specification.XBRLCSV)) {
                        if (helper.getSpecifications().contains(Specification.TABLE)) {
                            // The rule is reported at the line and column of the parent
                            // TableConstraintKeys, not of this reference key object.
                            XBRLCSVRuleReporterImpl.report(helper.getVersion(), "xbrlcsv139", -1, new String[]{}, t.getLine(), t.getColumn(), t.getSource().getSystemId().toString(), helper.getErrorHamper());

                        }
                    }
                }
            } else {
                 reportDataTypeError(t.getSource().getSystemId().toString(),"object");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-", e);
        }

        t.setReferenceKey(referenceKey);
    }

    /**
     * * * This method test validity of key items located inside reference key
     *
     * @param processedKeys Set of String
     * @return boolean
     */
    private boolean testUniqueKeyValidity(Set<String> processedKeys) {
        // This returns true only when name and columns are both present and nothing beyond the
        // four allowed names was seen. For {name, columns, negate} the removal leaves an empty set
        // and the check passes. For {name, columns, extra}, extra remains and it fails. Without
        // columns it fails straight away.
        if ((!processedKeys.isEmpty()) && processedKeys.contains("columns") && processedKeys.contains("name")) {
            for (String s : REFERENCE_KEY_ITEMS) {
                // This empties the caller's set in place; parse does not read the set again
                // afterwards.
                processedKeys.remove(s);
            }

            return processedKeys.isEmpty();
        }
        return false;
    }

    /**
     * Collects every string in an array value, nested arrays included, into a new list and skips
     * other values. A non-array value is reported as a data type error against the parent's source
     * and gives an empty list. Exceptions are logged and the list gathered so far is returned, so
     * the caller gets a non-null list.
     */
    private List<String> parserArray(JsonReader reader, TableConstraintKeys t) {

        List<String> data = new ArrayList<String>();
        try {
            BraceTracker bt = new BraceTracker();
            if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {

                do {
                    if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginArray();
                    } else if (JsonToken.STRING.equals(reader.peek())) {
                        data.add(reader.nextString());
                    } else if (JsonToken.END_ARRAY.equals(reader.peek())) {
                        bt.decrementBraceTrackerStackSize();
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                } while (!bt.isBraceTrackerStackSizeZero());

            } else {
                 reportDataTypeError(t.getSource().getSystemId().toString(),"array");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("Parse Exception", e);
        }

        return data;
    }
}
