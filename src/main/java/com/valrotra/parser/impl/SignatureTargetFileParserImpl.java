package com.valrotra.parser.impl;

import com.google.gson.stream.JsonReader;
import com.valrotra.parser.SignatureTargetFileParser;
import com.valrotra.parser.impl.parser.SignatureEntity;
import com.valrotra.parser.impl.parser.SignatureEntityImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class SignatureTargetFileParserImpl implements SignatureTargetFileParser {

    /**
     * Parses the signature target file, which includes document info, signature target, and target digest.
     *
     * @param filePath The path to the file to be parsed.
     * @return A SignatureEntity object containing the parsed data.
     */
    @Override
    public SignatureEntity parse(String filePath) {
        // Signature target files yield one entity with document info, target and digest.
        JsonReader reader = null;
        SignatureEntityImpl signatureEntity = new SignatureEntityImpl();

        try {
            // Open the file as an InputStream
            InputStream in = new FileInputStream(filePath);

            // Read the raw bytes to check the encoding
            byte[] fileContent = Files.readAllBytes(Paths.get(filePath));

            // Initialize the JsonReader to parse the JSON content
            reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

            // Use a CharsetDecoder to strictly check for valid UTF-8
            CharsetDecoder UTF8Decoder = Charset.forName("UTF-8").newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT); // Reject invalid UTF-8
            // The check runs before parsing; invalid UTF-8 throws and is rethrown, so no entity is
            // returned.
            UTF8Decoder.decode(ByteBuffer.wrap(fileContent)); // This will throw MalformedInputException if invalid

            // Keys that must be present in the file
            Set<String> requiredKeys = new HashSet<>();
            requiredKeys.add("documentInfo");
            requiredKeys.add("signatureTarget");
            requiredKeys.add("targetDigest");

            reader.beginObject(); // Start parsing the JSON object

            // Loop through all keys in the JSON object
            while (reader.hasNext()) {
                String key = reader.nextName();

                switch (key) {
                    case "documentInfo":
                        // Parse document info section
                        DocumentInfoParserImpl documentInfoParser = new DocumentInfoParserImpl(reader);
                        documentInfoParser.parse(signatureEntity);
                        requiredKeys.remove(key);
                        break;

                    case "signatureTarget":
                        String signatureTargetValue = reader.nextString();
                        signatureEntity.setSignatureTarget(signatureTargetValue);
                        requiredKeys.remove(key);
                        break;

                    case "targetDigest":
                        String targetDigestValue = reader.nextString();
                        signatureEntity.setTargetDigest(targetDigestValue);
                        requiredKeys.remove(key);
                        break;

                    default:
                        // Ignore unknown keys
                        reader.skipValue();
                        break;
                }
            }
            // Remaining required keys are missing — report them
            for (String missingKey : requiredKeys) {
                // Missing keys only go to standard error, not to the error hamper.
                System.err.println("Missing required key: " + missingKey);
            }
            reader.endObject(); // End parsing the JSON object

        } catch (Exception e) {
            // Wraps every failure, including malformed UTF-8, unchecked; the caller logs it and
            // the file adds no target.
            throw new RuntimeException(e);
        } finally {
            // Always close the reader to avoid resource leaks
            if (reader != null) {
                try {
                    // Closing the reader also closes the stream it wraps.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return signatureEntity; // Return the populated SignatureEntity
    }
}
