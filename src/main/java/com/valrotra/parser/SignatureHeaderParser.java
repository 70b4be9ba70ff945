package com.valrotra.parser;

import com.valrotra.parser.impl.parser.SignatureEntity;

/**
 * Interface for parsing the signature header file, which contains signatures and document information.
 *
 */
public interface SignatureHeaderParser {

    /**
     * Parses the signature header file at the given path into a single entity.
     */
    SignatureEntity parse(String filePath);

}
