package com.valrotra.jCComponents.xprocessor.util;

import javax.xml.namespace.QName;

/**
 * A wrapper for the query engine exception XQException, for errors
 * raised during runtime.
 * 
 */
public class XQRuntimeException extends RuntimeException {

    /**
     * the error name and error URI
     */
    public final QName err;

    /**
     * a human readable message explaining the exception.
     */
    public final String msg;

    private static final String EMPTY_MSG = "";

    /**
     * a Throwable from which this XQRuntimeException was caused.
     */
    private final Throwable throwable;

    /**
     * err is stored as given, with no XBRL mapping, and a null msg becomes an empty string.
     */
    public XQRuntimeException(final QName err, final String msg, final Throwable throwable) {
	super(throwable);
	this.err = err;
	this.msg = msg != null ? msg : EMPTY_MSG;
	this.throwable = throwable;
    }

    public XQRuntimeException(final XQException xqE) {
	// Copies the err and msg that are already mapped and prefixed, and keeps the XQException as
	// the cause.
	this(xqE.err, xqE.msg, xqE);
    }
}
