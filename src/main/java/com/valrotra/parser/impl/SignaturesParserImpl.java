package com.valrotra.parser.impl;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.valrotra.parser.SignaturesParser;
import com.valrotra.parser.impl.parser.SignatureEntity;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Reads the signatures value from a shared reader positioned at it.
 */
public class SignaturesParserImpl implements SignaturesParser {
    // JsonReader for reading JSON data
    private JsonReader reader;

    /**
     * Constructor to initialize the SignaturesParserImpl with a JsonReader instance.
     */
    public SignaturesParserImpl(JsonReader reader) {
        this.reader = reader;
    }

    /**
     * Parses the signatures from the JSON reader and adds them to the provided SignatureEntity.
     */
    @Override
    public void parse(SignatureEntity signatureEntity) {
        try {
            // Reads only the signatures value; a non-array value is skipped.
            if (reader.hasNext()) {
                if (JsonToken.BEGIN_ARRAY.equals(reader.peek())) {
                    reader.beginArray(); // Start reading the array

                    // Loop over each object in the array
                    while (reader.hasNext()) {
                        // Non-object items in the array are skipped rather than treated as errors.
                        if (JsonToken.BEGIN_OBJECT.equals(reader.peek())) {
                            reader.beginObject(); // Start reading the object

                            // Parse the individual signature object
                            parseSignature(signatureEntity);

                            reader.endObject(); // End parsing the signature object
                        } else {
                            reader.skipValue(); // Skip if the next token is not an object
                        }
                    }

                    reader.endArray(); // End reading the array
                } else {
                    reader.skipValue(); // Skip to the next token if it's not an array
                }
            }
        } catch (IOException e) {
            // Errors are passed to the caller as unchecked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Helper method to parse a single signature object from the JSON format.
     */
    private void parseSignature(SignatureEntity signatureEntity) throws IOException {
        // Reads one signature object; the caller opens and closes its braces.
        while (reader.hasNext()) {
            String key = reader.nextName();

            switch (key) {
                case "type":
                    String type = reader.nextString();
                    signatureEntity.setType(type);
                    break;
                case "filename":
                    String filename = reader.nextString();
                    signatureEntity.setFilename(filename);
                    break;
                case "targets":
                    // Targets must be an array of strings; any other shape throws.
                    reader.beginArray(); // Start reading the targets array
                    // Loop over the targets array
                    while (reader.hasNext()) {
                        String target = reader.nextString();
                        signatureEntity.addTarget(target);
                    }
                    reader.endArray(); // End reading the targets array
                    break;
                default:
                    // Unknown keys are skipped so the reader stays aligned.
                    reader.skipValue(); // Skip any value that is not required
                    break;
            }
        }
    }
}
