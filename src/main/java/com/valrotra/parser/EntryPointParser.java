package com.valrotra.parser;

import com.valrotra.parser.impl.parser.SignatureEntity;

/**
 * Interface for parsing the entry points file, which contains document type, namespaces, and IXDS information.
 *
 */
public interface EntryPointParser {

    /**
     * Parses the entry point file, which includes document type, namespaces, and IXDS data.
     *
     * @param filePath The path to the file to be parsed.
     * @return A SignatureEntity object containing parsed data.
     */
    SignatureEntity parse(String filePath);

}
