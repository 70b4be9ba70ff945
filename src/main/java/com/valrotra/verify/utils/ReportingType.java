package com.valrotra.verify.utils;

/**
 * Check the type of the format and accordingly log the messages.
 * 
 */
public enum ReportingType {
    ERROR, WARNING, TRACE, OUTPUT, LOG, OK;
    /**
     * Case-insensitive lookup: "warning" gives WARNING. Null input returns null; any other unknown
     * name throws IllegalArgumentException from valueOf.
     */
    public static ReportingType getReportType(String rTypeS) {
    	return rTypeS==null?null:ReportingType.valueOf(rTypeS.toUpperCase());
    }
}
