package com.valrotra.jCComponents.api;

/**
 * The query facade an engine validates against: XBRLApi for an XBRL instance and its DTS,
 * IXBRLApi for inline documents, PkgApi for report packages, CSVApi and JSONApi for OIM reports.
 * Each engine casts the API it is given to its own kind.
 */
public interface API {

}
