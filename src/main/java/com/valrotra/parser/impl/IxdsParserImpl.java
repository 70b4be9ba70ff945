package com.valrotra.parser.impl;

import com.google.gson.stream.JsonReader;
import com.valrotra.parser.IxdsParser;
import com.valrotra.parser.impl.parser.SignatureEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ixds array from a shared reader positioned at its value.
 */
public class IxdsParserImpl implements IxdsParser {

    // JsonReader to handle reading of the JSON data
    private final JsonReader reader;

    /**
     * Constructor to initialize the IxdsParserImpl with a JsonReader instance.
     * @param reader The JsonReader instance used to parse the JSON input.
     */
    public IxdsParserImpl(JsonReader reader) {
        this.reader = reader;
    }

    /**
     * Parses the JSON and extracts a list of IXDS file names,
     * then sets the parsed list in the provided SignatureEntity object.
     * @param signatureEntity The entity object where parsed data will be set.
     */
    @Override
    public void parse(SignatureEntity signatureEntity) {
        try {
            // Prepare a list to hold IXDS file names
            List<String> ixdsFiles = new ArrayList<>();

            // Start reading the JSON array
            reader.beginArray();

            // Iterate through all elements in the array
            while (reader.hasNext()) {
                // Add each file name (as string) to the list
                ixdsFiles.add(reader.nextString());
            }

            // End reading the JSON array
            reader.endArray();

            // Set the list of IXDS files in the provided signature entity object
            signatureEntity.setIxdsFiles(ixdsFiles);

        } catch (IOException e) {
            // Errors are passed to the caller, since the reader may be left mid-array.
            throw new UncheckedIOException(e);
        }
    }
}
