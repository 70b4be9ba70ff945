/*
 * Reads a column's value constraint object into a TableValueConstraint and sets it on the Column.
 * A BraceTracker-driven loop walks the object's members. type, dimension, periodType and
 * durationType go through nextStringOrSkip, optional, nillable and timeZone must be JSON booleans,
 * and allowedValues and allowedPatterns are gathered by parserArray. Each type mismatch is
 * reported through reportDataTypeError against the column's source and its value is skipped, so
 * one bad member does not stop the rest. A non-object value is reported and skipped, exceptions
 * are logged, and the constraint is attached whether or not parsing completed.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.Column;
import com.valrotra.oim.csv.dm.metadata.TableValueConstraint;
import com.valrotra.oim.csv.dm.metadata.impl.TableValueConstraintImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.TableColumnValueConstraintsParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * * <h1>TableColumnValueConstraintsParserImpl</h1> This file contains
 * implementation for TableColumnValueConstraintsParser interface.
 *
 */
public class TableColumnValueConstraintsParserImpl extends AbstractMetaDataEntityParser<Column> implements TableColumnValueConstraintsParser<Column> {

    private static Logger LOGGER = LogManager.getLogger(TableColumnValueConstraintsParserImpl.class);

    /**
     * * Constructor which holds the reference objects of JSONreader and Helper.
     *
     * @param reader
     * @param helper
     */
    public TableColumnValueConstraintsParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    /**
     * Parses a column's value constraint object. Unrecognised names are recorded in processedKeys,
     * and their values are skipped whole.
     */
    @Override
    public void parse(Column t) {
        TableValueConstraint tc = new TableValueConstraintImpl(t.getSource(), helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(helper);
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

                        processedKeys.add(key);
                        if (key.equals("type")) {
                            // For type, dimension, periodType and durationType a non-string value
                            // is reported and skipped, so parsing continues with the next member.
                            String value = nextStringOrSkip(t);
                            if (value != null) {
                                tc.setType(value);
                            }
                        } else if (key.equals("dimension")) {
                            String value = nextStringOrSkip(t);
                            if (value != null) {
                                tc.setDimension(value);
                            }
                        } else if (key.equals("optional")) {
                            // Only a JSON boolean is accepted. A quoted "true" is reported as a
                            // boolean type error and skipped, and the setter is not called.
                            if (JsonToken.BOOLEAN.equals(reader.peek())) {
                                tc.setOptional(reader.nextBoolean());
                            } else {
                                 reportDataTypeError(t.getSource().getSystemId().toString(),"boolean");
                                reader.skipValue();
                            }
                        } else if (key.equals("nillable")) {
                            if (JsonToken.BOOLEAN.equals(reader.peek())) {
                                tc.setNillable(reader.nextBoolean());
                            } else {
                                 reportDataTypeError(t.getSource().getSystemId().toString(),"boolean");
                                reader.skipValue();
                            }
                        } else if (key.equals("allowedValues")) {
                            // Each occurrence produces a new list passed to the setter. Non-string
                            // entries are dropped, so [1, "a"] yields only "a".
                            List<String> allowedValues = parserArray(reader, t);
                            tc.setAllowedValues(allowedValues);

                        } else if (key.equals("allowedPatterns")) {
                            List<String> allowedPatterns = parserArray(reader, t);
                            tc.setAllowedPatterns(allowedPatterns);
                        } else if (key.equals("timeZone")) {
                            // timeZone follows the same rule as optional and nillable: it is
                            // either a JSON boolean or a value that is reported and skipped.
                            if (JsonToken.BOOLEAN.equals(reader.peek())) {
                                tc.setTimeZone(reader.nextBoolean());
                            } else {
                                 reportDataTypeError(t.getSource().getSystemId().toString(),"boolean");
                                reader.skipValue();
                            }
                        } else if (key.equals("periodType")) {
                            String value = nextStringOrSkip(t);
                            if (value != null) {
                                tc.setPeriodType(value);
                            }
                        } else if (key.equals("durationType")) {
                            String value = nextStringOrSkip(t);
                            if (value != null) {
                                tc.setDurationType(value);
                            }
                        } else {
                            reader.skipValue();
                        }

                    } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
                        // When the depth falls to zero the outer object has closed, and the loop
                        // stops with the reader positioned after it.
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

        // This runs after the catch too, so a partly filled constraint is still attached.
        t.setTableValueConstraint(tc);
    }

    /**
     * Returns the value's text when it is a JSON string or number, so 12 yields "12". Any other
     * token is reported as a string type error against the column's source, skipped whole, and
     * null is returned for the caller to test.
     */
    private String nextStringOrSkip(Column t) throws IOException {
        JsonToken token = reader.peek();
        if (JsonToken.STRING.equals(token) || JsonToken.NUMBER.equals(token)) {
            return reader.nextString();
        }
        reportDataTypeError(t.getSource().getSystemId().toString(), "string");
        reader.skipValue();
        return null;
    }

    /**
     * Gathers every string in an array value, at any nesting depth, into a new list and skips
     * other values. A non-array value is reported and skipped, giving an empty list. Exceptions
     * are logged and the partial list is returned, so callers get a non-null list.
     */
    private List<String> parserArray(JsonReader reader, Column t) {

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
