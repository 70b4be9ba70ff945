package com.valrotra.parser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

/**
 * A processor for handling digital signature verification
 * within zipped XBRL Report Packages.
 *
 * This interface defines the core functionality required to
 * parse and verify digital signatures according to the
 * Digital Signature Module (DGS) specification.
 */
public interface DigitalSignatureProcessor {
    /**
     * Process digital signature verification.
     *
     * @throws URISyntaxException if a URI syntax error occurs
     * @throws MalformedURLException if the URL is invalid
     * @throws IOException if an I/O error occurs
     */
    void process() throws URISyntaxException, MalformedURLException, IOException;
}
