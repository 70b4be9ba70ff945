/*
 * Parses a JSON object of namespace prefix-to-URI string pairs into a Namespaces entity and
 * attaches it to the DocumentInfo. The shared JsonReader is walked token by token, and a
 * BraceTracker counts object depth so the loop ends when the outermost object closes. Each
 * accepted pair passes the metadata validator checks and is stored both in the entity and, through
 * the Helper, in the effective namespace map that later entities are built with. A non-object
 * value is reported as a type error and skipped.
 */
package com.valrotra.oim.csv.parser.metadata.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.oim.csv.dm.metadata.DocumentInfo;
import com.valrotra.oim.csv.dm.metadata.Namespaces;
import com.valrotra.oim.csv.dm.metadata.impl.NamespacesImpl;
import com.valrotra.oim.csv.parser.metadata.AbstractMetaDataEntityParser;
import com.valrotra.oim.csv.parser.metadata.NamespacesParser;
import com.valrotra.oim.csv.util.BraceTracker;
import com.valrotra.oim.csv.util.CSVUtils;
import com.valrotra.oim.csv.validator.metadata.Helper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NamespacesParserImpl extends AbstractMetaDataEntityParser<DocumentInfo> implements NamespacesParser<DocumentInfo> {

    private static Logger LOGGER = LogManager.getLogger(NamespacesParserImpl.class);

    public NamespacesParserImpl(JsonReader reader, Helper helper) {
        super(reader, helper);
    }


    @Override
    public void parse(DocumentInfo docInfo) {
        // The entity starts from the effective namespaces gathered so far, so bindings from
        // metadata parsed earlier are visible to it.
        Namespaces namespace = new NamespacesImpl(docInfo.getSource(),helper.getEffectiveNS());
        BraceTracker bt = new BraceTracker();
        try {
            // Position is recorded before any token is consumed, so the entity points at the start
            // of its value.
            addLineAndCol(namespace);
            if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                Set<String> processedKeys = new HashSet<>();
                do {
                    if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                        // Depth goes up on each object entered and down on each one closed; the
                        // loop stops when it is back to zero after the matching END_OBJECT.
                        bt.incrementBraceTrackerStackSize();
                        reader.beginObject();
                    } else if (JsonToken.NAME.equals(reader.peek())) {
                        String key = reader.nextName();
                        // Taken after the name is consumed, so URI and key errors below are
                        // located at this property rather than at the document.
                        int[] lc = CSVUtils.extractLineColumnNumber(reader.toString());
                        // Duplicate or disallowed keys have their value skipped so the reader
                        // stays aligned on the next name; uniqueness errors are reported at the
                        // DocumentInfo position.
                        if(mDV.validForUniqueKeyConstraint(processedKeys, key, docInfo.getLine(), docInfo.getColumn(), docInfo.getSource().getSystemId().toString()) && mDV.validforAdditionalPropertyConstraint(key, "namespaces")) {
                            String value= reader.nextString();
                            mDV.validforXMLSchemaDataTypeConstraints(key,value);
                            mDV.validforDefaultValue(key,value);
                            mDV.testURI(value, lc[0], lc[1], namespace.getSource().getSystemId().toString());
                            mDV.validateNamespaceKey(key, lc[0], lc[1], namespace.getSource().getSystemId().toString());
                            namespace.addNS(key,value);
                            // From here on, entities created with helper.getEffectiveNS() see this
                            // binding.
                            helper.addEffectiveNS(namespace,key,value);
                        }else{
                            reader.skipValue();
                        }
                    } else if (JsonToken.END_OBJECT.equals(reader.peek())) {
                        bt.decrementBraceTrackerStackSize();
                        reader.endObject();
                    } else {
                        // Any other token, such as an array value, is skipped whole.
                        reader.skipValue();
                    }
                }while(!bt.isBraceTrackerStackSizeZero());
                // Runs only after the object is fully read, when processedKeys is complete.
                checkCoverageOfRequiredKeys(helper,processedKeys);
            } else {
                this.reportDataTypeError(docInfo.getSource().getSystemId().toString(),"object");
                reader.skipValue();
            }
        } catch (Exception e) {
            LOGGER.error("-",e);
        }
        // Reached on every path, so docInfo always receives a Namespaces object, even after a type
        // error.
        docInfo.setNamespaces(namespace);

    }

    private void checkCoverageOfRequiredKeys(Helper helper, Set<String> processedKeys) {
        // An empty required set means no key is mandatory in a namespaces object.
        Set<String> requiredKeys = Collections.EMPTY_SET;
        mDV.containsRequiredKeys(processedKeys, requiredKeys);
    }
}
