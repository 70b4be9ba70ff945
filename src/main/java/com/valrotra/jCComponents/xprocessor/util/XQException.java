package com.valrotra.jCComponents.xprocessor.util;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * An exception thrown by an XQuery processor.
 * 
 * @param err
 *            the error name and error URI
 * @param msg
 *            a human readable message explaining the exception.
 * @param throwable
 *            a Throwable from which this exception was caused.
 */
public class XQException extends Exception{

    /**
     * Holds the XBRL error name when the given error has one in the map, otherwise the original
     * name.
     */
    public final QName err;
    public final String msg;
    
    private static final String EMPTY_MSG = "";

    private final Throwable throwable;

    private static final String XQT_ERROR_URI = "http://www.w3.org/2005/xqt-errors";

    private static final String XQT_ERROR_PREFIX = "xqt-err";

    private static final String XBRLVE_URI = "http://xbrl.org/2008/variable/error";

    private static final String XBRLVE_PREFIX = "xbrlve";

    /**
     * Only filled in the static block and only read afterwards.
     */
    private static final Map<QName, QName> XBRL_ERROR_MAP = new HashMap<QName, QName>();

    static {
	// An undeclared variable in XQuery is reported as an unresolved XBRL dependency.
	XBRL_ERROR_MAP.put(new QName(XQT_ERROR_URI, "XPST0008", XQT_ERROR_PREFIX), new QName(XBRLVE_URI,
		"unresolvedDependency", XBRLVE_PREFIX));

	// An unknown function signature is reported as a missing custom function.
	XBRL_ERROR_MAP.put(new QName(XQT_ERROR_URI, "XPST0017", XQT_ERROR_PREFIX), new QName(XBRLVE_URI,
		"noCustomFunctionSignature", XBRLVE_PREFIX));
    }

    public XQException(final QName err, final String msg, final Throwable throwable) {
	// The cause is passed to the superclass, so getCause and stack traces show it.
	super(throwable);
	// map known XQuery errors to their XBRL variable error names
	final QName xbrlQName = XBRL_ERROR_MAP.get(err);
	this.err = xbrlQName != null ? xbrlQName : err;
	// The prefix comes from the original err, not the mapped name. A null err with a non-null msg
	// throws NullPointerException; a null msg gives an empty string.
	this.msg = msg != null ? err.toString() + " | " + msg : EMPTY_MSG;
	this.throwable = throwable;
    }

    /**
     * True only for the two XQuery errors mapped in the static block.
     */
    public static boolean isXBRLException(final QName err) {
	return XBRL_ERROR_MAP.get(err) != null;
    }
}
