package com.valrotra.parser.impl;

import com.valrotra.parser.impl.parser.SignatureEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that holds the result of parsing digital signature files from a zip archive.
 * It contains lists of parsed signature headers, signature targets, and entry points.
 *
 */
public class ParseResult {
    // List containing signature headers parsed from the files.
    private List<SignatureEntity> signatureHeaders;

    // List containing signature targets parsed from the files.
    private List<SignatureEntity> signatureTargets;

    // List containing entry points parsed from the files.
    private List<SignatureEntity> entryPoints;

    /**
     * Constructor to initialize the ParseResult with empty lists.
     */
    public ParseResult() {
        // Lists start empty and are never null, so callers can iterate without checks.
        this.signatureHeaders = new ArrayList<>();
        this.signatureTargets = new ArrayList<>();
        this.entryPoints = new ArrayList<>();
    }

    /**
     * Returns the list of signature headers.
     *
     * @return List of SignatureEntity objects representing the signature headers.
     */
    public List<SignatureEntity> getSignatureHeaders() {
        // Returns the live list; changes by the caller affect this result.
        return signatureHeaders;
    }

    /**
     * Returns the list of signature targets.
     *
     * @return List of SignatureEntity objects representing the signature targets.
     */
    public List<SignatureEntity> getSignatureTargets() {
        // Returns the live list; changes by the caller affect this result.
        return signatureTargets;
    }

    /**
     * Returns the list of entry points.
     *
     * @return List of SignatureEntity objects representing the entry points.
     */
    public List<SignatureEntity> getEntryPoints() {
        // Returns the live list; changes by the caller affect this result.
        return entryPoints;
    }

    /**
     * Adds a signature header to the list.
     *
     * @param signatureEntity SignatureEntity representing a signature header.
     */
    public void addSignatureHeader(SignatureEntity signatureEntity) {
        // Null and duplicate entries are accepted as given.
        this.signatureHeaders.add(signatureEntity);
    }

    /**
     * Adds a signature target to the list.
     *
     * @param signatureEntity SignatureEntity representing a signature target.
     */
    public void addSignatureTarget(SignatureEntity signatureEntity) {
        // Null and duplicate entries are accepted as given.
        this.signatureTargets.add(signatureEntity);
    }

    /**
     * Adds an entry point to the list.
     *
     * @param signatureEntity SignatureEntity representing an entry point.
     */
    public void addEntryPoint(SignatureEntity signatureEntity) {
        // Null and duplicate entries are accepted as given.
        this.entryPoints.add(signatureEntity);
    }
}
