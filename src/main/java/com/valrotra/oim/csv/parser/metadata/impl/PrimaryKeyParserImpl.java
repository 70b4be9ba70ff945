/*
 * Parses a primary key JSON object into a PrimaryKey entity on TableConstraintKeys. The token loop
 * records every key seen and stores "name" as a string, "fields" as a list of strings read by
 * parserArray, and the three sort and dimensional flags as booleans, reporting a type error and
 * skipping the value on a wrong token type. After the object closes, testPrimaryKeyValidity
 * decides whether xbrlcsv139 is reported, which happens only when both the XBRLCSV and TABLE
 * specifications are active. The entity is attached on every path, including after a logged
 * exception.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.PrimaryKey;
import com.valrotra.oim.csv.dm.metadata.TableConstraintKeys;
import com.valrotra.oim.csv.dm.metadata.impl.PrimaryKeyImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.PrimaryKeyParser;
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

public class PrimaryKeyParserImpl extends AbstractMetaDataEntityParser<TableConstraintKeys> implements PrimaryKeyParser<TableConstraintKeys> {

    private static Logger LOGGER = LogManager.getLogger(PrimaryKeyParserImpl.class);
    /**
     * The keys a primary key may contain; testPrimaryKeyValidity removes them from the seen set so
     * anything left over is unknown.
     */
    private List<String> PRIMARY_KEY_ITEMS = new ArrayList<String>(Arrays.asList("name", "fields", "sortedColumns","sortedRows", "dimensional"));

    public PrimaryKeyParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }

    @Override
    public void parse(TableConstraintKeys t) {
        PrimaryKey p = new PrimaryKeyImpl(t.getSource(),helper.getEffectiveNS());
        // Counts object depth so the loop stops after the outermost object's END_OBJECT.
        BraceTracker bt = new BraceTracker();
        try {
            addLineAndCol(p);
            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                Set<String> processedKeys = new HashSet<>();
                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        String key = reader.nextName();
                        // Recorded before dispatch so unknown keys count too; a repeated key is
                        // kept once by the Set.
                        processedKeys.add(key);
                        if (key.equals("name")) {
                            if (JsonToken.STRING.equals(reader.peek())) {
                                p.setName(reader.nextString());
                            } else {
                                this.reportDataTypeError(t.getSource().getSystemId().toString(),"string");
                                reader.skipValue();
                            }
                        } else if (key.equals("fields")) {
                            // parserArray consumes the whole array value, or reports and skips a
                            // non-array, returning an empty list in that case.
                            List<String> fields = parserArray(reader, t);
                            p.setFields(fields);
                        } else if (key.equals("sortedColumns")) {
                            if (JsonToken.BOOLEAN.equals(reader.peek())) {
                                p.setSortedColumns(reader.nextBoolean());
                            } else {
                                this.reportDataTypeError(t.getSource().getSystemId().toString(),"boolean");
                                reader.skipValue();
                            }
                        }else if (key.equals("sortedRows")) {
                            if (JsonToken.BOOLEAN.equals(reader.peek())) {
                                p.setSortedRows(reader.nextBoolean());
                            } else {
                                this.reportDataTypeError(t.getSource().getSystemId().toString(),"boolean");
                                reader.skipValue();
                            }
                        }else if (key.equals("dimensional")) {
                            if (JsonToken.BOOLEAN.equals(reader.peek())) {
                                p.setDimensional(reader.nextBoolean());
                            } else {
                                this.reportDataTypeError(t.getSource().getSystemId().toString(),"boolean");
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
                // The check runs before any specification test, but the report needs both XBRLCSV
                // and TABLE to be active.
                if(!testPrimaryKeyValidity(processedKeys) && helper.getSpecifications().contains(Specification.XBRLCSV) && helper.getSpecifications().contains(Specification.TABLE)){
                    XBRLCSVRuleReporterImpl.report(helper.getVersion(),"xbrlcsv139",-1,new String[]{},t.getLine(),t.getColumn(),t.getSource().getSystemId().toString(),helper.getErrorHamper());
                }
            } else {
                this.reportDataTypeError(t.getSource().getSystemId().toString(),"object");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-",e);
        }
        t.setPrimaryKey(p);
    }

    /**
     * False when nothing was seen or "fields" is absent; otherwise true only if no key falls
     * outside PRIMARY_KEY_ITEMS. Examples: {fields, name} gives true, {fields, foo} leaves {foo}
     * and gives false, {name} gives false. The passed set is emptied of known keys as a side
     * effect.
     */
    private boolean testPrimaryKeyValidity(Set<String> processedKeys) {
        if (processedKeys.isEmpty()) {
            return false;
        }else if (processedKeys.contains("fields")){
            for (String s : PRIMARY_KEY_ITEMS) {
                processedKeys.remove(s);
            }
            return processedKeys.isEmpty();
        }
        return false;
    }


    /**
     * Collects string elements of an array value; other scalars and objects are skipped, and
     * nested arrays are entered through the depth counter, so ["a", 1, ["b"]] yields ["a", "b"].
     */
    private List<String> parserArray(JsonReader reader, TableConstraintKeys t)  {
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
            }else {
                this.reportDataTypeError(t.getSource().getSystemId().toString(),"array");
                reader.skipValue();
            }
        } catch (Exception e) {
            // Exceptions are logged, and the strings collected up to that point are still
            // returned.
            LOGGER.error("Parse Exception",e);
        }
        return data;
    }
}
