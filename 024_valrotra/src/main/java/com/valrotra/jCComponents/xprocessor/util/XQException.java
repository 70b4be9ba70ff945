package com.valrotra.jCComponents.xprocessor.util;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class XQException extends Exception {
	public final QName err;
	public final String msg;
	
	private static final String EMPTY_MSG = "";
	private final Throwable throwable;	
    
    private static final String XQT_ERROR_URI = "http://www.w3.org/2005/xqt-errors";
    private static final String XQT_ERROR_PREFIX = "xqt-err";
    
    private static final String XBRLVE_URI = "http://xbrl.org/2008/variable/error";
    private static final String XBRLVE_PREFIX = "xbrlve";
    
    /** Mapping of known errors that XBRL has specific codes for. */
    private static final Map<QName, QName> XBRL_ERROR_MAP;
    static {
        // Keys match on namespace URI and local part only, since QName equality ignores the
        // prefix.
        XBRL_ERROR_MAP = new HashMap<QName, QName>();
        XBRL_ERROR_MAP.put(new QName(XQT_ERROR_URI, "XPST0008", XQT_ERROR_PREFIX),
                           new QName(XBRLVE_URI, "unresolvedDependency", XBRLVE_PREFIX));
        XBRL_ERROR_MAP.put(new QName(XQT_ERROR_URI, "XPST0017", XQT_ERROR_PREFIX),
                           new QName(XBRLVE_URI, "noCustomFunctionSignature", XBRLVE_PREFIX));
    }
    
    /**
     * @param err QName of the error code
     */
    public XQException(QName err, String msg, Throwable t) {
    	super(t);
        /*
         * Use the XBRL specific error if it exists.
         */
        QName xbrlQName = XBRL_ERROR_MAP.get(err);
        // Codes with no mapping, including null, are kept unchanged.
        this.err = xbrlQName != null ? xbrlQName : err;
        // The prefix uses the code as passed in, not the mapped one. A null msg yields an empty
        // string, and a non-null msg requires a non-null err.
        this.msg = (msg != null) ? err.toString() + " | " + msg : EMPTY_MSG;
        this.throwable = t;
    }
    
    /**
     * Checks if the given error code has a known mapping to an XBRL specific error.
     */
    public static boolean isXBRLException(QName err) {
    		if (XBRL_ERROR_MAP.get(err) != null) {
    			return true;
    		} else {
    			return false;
    		}
    }
}
