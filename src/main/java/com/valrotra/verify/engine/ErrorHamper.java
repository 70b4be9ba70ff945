/*
 * Collects validation findings into one error trace per specification and writes the XBRL and
 * final outputs through those traces.
 */
package com.valrotra.verify.engine;

import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Specification;

import java.util.List;
import java.util.Map;

public interface ErrorHamper {
    public void lodgeError(Rule rule, String[] msgDataSet, int lineNumber, int columnNumber, String uri);
    /**
     * ErrorHamperImpl keeps the rule code when errorCode is -1 and otherwise appends it, so rule
     * R7 with code 3 gives R7_3, which is also the key for the message text.
     */
    public void lodgeError(Rule rule, String[] msgDataSet, int lineNumber, int columnNumber, String uri, int errorCode);
    public void lodgeError(Rule rule, char[][][] collection);
    public void lodgeError(Rule rule, char[][][] collection, String severity, boolean isUnsatisfied);
	public void writeXBRL(char[][][] collection);
    public void writeXBRLFinalOutput(Map<String, String> namespace, List<String> schemaRefs);
    public void writeCAFinalOutput(String msg, ErrorTrace errorTrace);
    public void lodgeError(Specification specification, String msg);
    public Map<Specification, ErrorTrace> getHamper();
    public String getDelimiter(Specification specification);
    /**
     * A specification's trace must be added here before errors for that specification are lodged,
     * because lodging looks the trace up by specification.
     */
    public void addToHamper(Specification specification, ErrorTrace errorTrace);
    public void lodgeError(Rule rule, String msg, int line, int col, String systemId, int errorCode);
    public void lodgeError(Rule rule, String msg, int line, int col, String systemId);
    public String getRelativeSystemId(String systemId);

}
