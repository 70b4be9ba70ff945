package com.valrotra.parser.impl;

import com.google.gson.stream.JsonReader;
import com.valrotra.parser.DocumentInfoParser;
import com.valrotra.parser.impl.parser.SignatureEntity;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reads one documentInfo object from a reader shared with the caller, leaving it positioned after
 * the closing brace.
 */
public class DocumentInfoParserImpl implements DocumentInfoParser {

    // JsonReader is used to read the JSON structure progressively from the input stream.
    private JsonReader reader;

    // Constructor that takes JsonReader object as an argument.
    public DocumentInfoParserImpl(JsonReader reader) {
        this.reader = reader;
    }

    /**
     * Parses the DocumentInfo object from the JSON.
     * Populates the SignatureEntity with document type and namespaces.
     *
     * @param signatureEntity The object to populate with parsed data.
     */
    @Override
    public void parse(SignatureEntity signatureEntity) {
        try {
            // The value must be an object; any other token throws.
            reader.beginObject(); // Begin reading the object {

            // Iterate over all fields in the object
            while (reader.hasNext()) {
                String key = reader.nextName(); // Read the field name

                switch (key) {
                    case "documentType":
                        // Read the 'documentType' value and set it
                        String documentType = reader.nextString();
                        signatureEntity.setDocumentType(documentType);
                        break;

                    case "namespaces":
                        // Each namespace value must be a string; a nested value throws and ends
                        // parsing of this object.
                        reader.beginObject(); // Start reading namespaces object {
                        // Process all namespaces
                        while (reader.hasNext()) {
                            String nsKey = reader.nextName();  // Read the namespace key (name)
                            String nsValue = reader.nextString(); // Read the namespace URI/value
                            signatureEntity.addNamespace(nsKey, nsValue); // Add the namespace to the entity
                        }
                        reader.endObject(); // End reading namespaces object
                        break;

                    default:
                        // Skip unknown fields
                        reader.skipValue();
                        break;
                }
            }

            reader.endObject(); // End reading the DocumentInfo object }

        } catch (IOException e) {
            // Errors are passed to the caller, since the reader position and entity are unreliable.
            throw new UncheckedIOException(e); // Handle any IO exceptions during reading
        }
    }
}
