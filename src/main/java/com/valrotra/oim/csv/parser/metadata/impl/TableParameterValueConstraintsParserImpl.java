/*
 * Reads one named member of a table constraint parameters object into a TableValueConstraint and
 * stores it on the TableConstraintParameter under the member name. The name must be an identifier.
 * Its object value is walked member by member, and the recognised keys fill the constraint. Scalar
 * values go through nextStringOrSkip and array values through parserArray, so every wrongly typed
 * value is reported and then skipped, and the reader stays on the next member. A BraceTracker
 * counts object depth so that the loop stops right after the closing brace. Exceptions thrown
 * while reading are logged and swallowed.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.TableConstraintParameter;
import com.valrotra.oim.csv.dm.metadata.TableValueConstraint;
import com.valrotra.oim.csv.dm.metadata.impl.TableValueConstraintImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.TableParameterValueConstraintsParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.validator.metadata.Helper;
import com.valrotra.oim.csv.validator.metadata.MetaDataValidatorImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TableParameterValueConstraintsParserImpl extends
        AbstractMetaDataEntityParser<TableConstraintParameter> implements
        TableParameterValueConstraintsParser<TableConstraintParameter> {

    private static Logger LOGGER = LogManager.getLogger(TableParameterValueConstraintsParserImpl.class);

    public TableParameterValueConstraintsParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    public void parse(TableConstraintParameter t) {
        TableValueConstraint tc = new TableValueConstraintImpl(t.getSource(), helper.getEffectiveNS());

        BraceTracker bt = new BraceTracker();
        new MetaDataValidatorImpl(this.helper);
        String parameterKey = "";

        try {
            // Position is recorded before nextName consumes the member name.
            addLineAndCol(tc);

            // The caller must leave the reader just before a member name; any other token makes
            // nextName throw, and the catch then leaves t without an entry.
            parameterKey = reader.nextName();

            if (!CSVUtils.isIdentifier(parameterKey)) {
                // The invalid name is reported with code 2 and its whole value is skipped, so
                // nothing is added for this member.
                this.reportInvalidIdentifier(parameterKey, t, 2);
                reader.skipValue();
            } else {

                // Only an object value is walked; any other value is reported below, but an empty
                // constraint is still added under the key.
                if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                    Set<String> processedKeys = new HashSet<String>();
                    // Depth goes to 1 on the first iteration, which consumes the opening brace,
                    // and back to 0 at the matching closing brace, which ends the loop; nested
                    // objects under known or unknown keys are consumed whole by the branch
                    // handling that key.
                    do {
                        if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                            bt.incrementBraceTrackerStackSize();
                            reader.beginObject();
                        } else if (JsonToken.NAME.equals(reader.peek())) {
                            String key = reader.nextName();
                            processedKeys.add(key);
                            if (key.equals("type")) {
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
                                // A non-boolean value is reported, skipped and leaves optional
                                // unset; nillable and timeZone below follow the same rule.
                                if (JsonToken.BOOLEAN.equals(reader.peek())) {
                                    tc.setOptional(reader.nextBoolean());
                                } else {
                                    reportDataTypeError(t.getSource().getSystemId().toString(), "boolean");
                                    reader.skipValue();
                                }
                            } else if (key.equals("nillable")) {
                                if (JsonToken.BOOLEAN.equals(reader.peek())) {
                                    tc.setNillable(reader.nextBoolean());
                                } else {
                                    reportDataTypeError(t.getSource().getSystemId().toString(), "boolean");
                                    reader.skipValue();
                                }
                            } else if (key.equals("allowedValues")) {
                                // parserArray never returns null, so a non-array value sets an
                                // empty list rather than leaving the field unset.
                                List<String> allowedValues = this.parserArray(reader, t);
                                tc.setAllowedValues(allowedValues);
                            } else if (key.equals("allowedPatterns")) {
                                List<String> allowedPatterns = this.parserArray(reader, t);
                                tc.setAllowedPatterns(allowedPatterns);
                            } else if (key.equals("timeZone")) {
                                // The timeZone boolean is stored through setTimeZone.
                                if (JsonToken.BOOLEAN.equals(reader.peek())) {
                                    tc.setTimeZone(reader.nextBoolean());
                                } else {
                                    reportDataTypeError(t.getSource().getSystemId().toString(), "boolean");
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
                                // Unrecognised keys are skipped without any report.
                                reader.skipValue();
                            }
                        } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
                            bt.decrementBraceTrackerStackSize();
                            reader.endObject();
                        } else {
                            reader.skipValue();
                        }
                    } while (!bt.isBraceTrackerStackSizeZero());
                } else {
                    reportDataTypeError(t.getSource().getSystemId().toString(), "object");
                    reader.skipValue();
                }
                // Runs after both the object and non-object branches, but only when the name was a
                // valid identifier.
                t.addEntry(parameterKey, tc);
            }
        } catch (Exception e) {
            // An exception before addEntry means this parameter is never added.
            LOGGER.error("-", e);
        }
    }

    /**
     * A non-string value is reported and skipped, so parsing continues with the next member.
     */
    private String nextStringOrSkip(TableConstraintParameter t) throws IOException {
        // Numbers are accepted as strings: nextString returns the literal text, so 5 yields "5".
        JsonToken token = reader.peek();
        if (JsonToken.STRING.equals(token) || JsonToken.NUMBER.equals(token)) {
            return reader.nextString();
        }
        reportDataTypeError(t.getSource().getSystemId().toString(), "string");
        reader.skipValue();
        return null;
    }

    /**
     * Collects the string elements of an array, flattening nested arrays by depth counting: for
     * [["a"],"b"] depth goes 1, 2, back to 1 after "a", then to 0 after "b", giving [a, b].
     * Non-string elements are skipped silently.
     */
    private List<String> parserArray(JsonReader reader, TableConstraintParameter t) {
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
                // A non-array value is reported and skipped, and the empty list is returned.
                reportDataTypeError(t.getSource().getSystemId().toString(), "array");
                reader.skipValue();
            }
        } catch (Exception e) {
            // An exception partway through returns the strings read so far.
            LOGGER.error("Parse Exception", e);
        }
        return data;
    }
}
