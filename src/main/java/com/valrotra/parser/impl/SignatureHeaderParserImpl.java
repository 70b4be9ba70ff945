package com.valrotra.parser.impl;

import com.google.gson.stream.JsonReader;
import com.valrotra.jCComponents.datastructure.Source;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.parser.SignatureHeaderParser;
import com.valrotra.parser.impl.parser.SignatureEntity;
import com.valrotra.parser.impl.parser.SignatureEntityImpl;
import com.valrotra.parser.impl.util.DSRuleReporterImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of the SignatureHeaderParser interface for parsing signature header files in JSON format.
 * This class reads the JSON file, parses document information and signature details, and populates a SignatureEntity object.
 *
 */
public class SignatureHeaderParserImpl implements SignatureHeaderParser {

    private final ErrorHamper eh;
    private final Source sourceDgs;

    /**
     * Constructor to initialize the SignatureHeaderParserImpl with error handling and source file info.
     * @param eh ErrorHamper object for error reporting.
     * @param sourceDgs Source object representing the source file to be parsed.
     */
    public SignatureHeaderParserImpl(ErrorHamper eh, Source sourceDgs) {
        this.eh = eh;
        this.sourceDgs = sourceDgs;
    }

    /**
     * Parses the signature header JSON file and returns a populated SignatureEntity object.
     * @param filePath Path to the JSON file that contains the signature header data.
     * @return SignatureEntity object populated with parsed data.
     */
    @Override
    public SignatureEntity parse(String filePath) {
        JsonReader reader = null;
        // Each key found is removed; whatever remains at the end is reported as missing.
        Set<String> requiredKeys = new HashSet<>();
        requiredKeys.add("documentInfo");
        requiredKeys.add("signatures");
        SignatureEntityImpl signatureEntity = new SignatureEntityImpl();

        try {
            reader = new JsonReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
            reader.beginObject();

            while (reader.hasNext()) {
                String key = reader.nextName();
                switch (key) {
                    case "documentInfo":
                        DocumentInfoParserImpl documentInfoParser = new DocumentInfoParserImpl(reader);
                        documentInfoParser.parse(signatureEntity);
                        // Removed only after the subparser returns, so a key counts as present
                        // even if its content failed to parse.
                        requiredKeys.remove(key);
                        break;
                    case "signatures":
                        SignaturesParserImpl signaturesParser = new SignaturesParserImpl(reader);
                        signaturesParser.parse(signatureEntity);
                        requiredKeys.remove(key); // Remove key from the set
                        break;
                    default:
                        // Unknown keys are skipped so the reader stays aligned.
                        reader.skipValue();
                }
            }
            // Check for missing required keys
            for (String missingKey : requiredKeys) {
                // Reported as dgs6 with the missing key name, e.g. "signatures".
                DSRuleReporterImpl.report("dgs6", new String[]{missingKey}, -1, -1,
                        sourceDgs.getSystemId().toString(), eh);
            }

            // Missing keys are reported before endObject, so a malformed trailer still leaves the
            // reports already made.
            reader.endObject();
        } catch (Exception e) {
            // Any failure, including a missing file, is rethrown with the file path; the factory
            // caller logs it and moves on.
            throw new RuntimeException("Error parsing signature header file: " + filePath, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return signatureEntity;
    }
}
