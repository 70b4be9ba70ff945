package com.valrotra.parser;

import com.valrotra.parser.impl.parser.SignatureEntity;

/**
 * Parses one signature target file; the implementation reads documentInfo, signatureTarget and
 * targetDigest.
 */
public interface SignatureTargetFileParser {
    /**
     * Parses the signature target file, which includes document info, signature target, and target digest.
     *
     * @param filePath The path to the file to be parsed.
     * @return A SignatureEntity object containing the parsed data.
     */
    SignatureEntity parse(String filePath);
}
