package com.valrotra.verify.engine;

import com.valrotra.verify.utils.CommonFunctions;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.ReportingType;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.utils.policy.VeeryPolicy;
import com.valrotra.verify.utils.policy.VeeryProperty;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Every lodge call looks up the ErrorTrace for the rule's Specification. It must be added through
 * addToHamper first, or the call throws NullPointerException.
 */
public class ErrorHamperImpl implements ErrorHamper {
    private Map<Specification, ErrorTrace> hamper = null;
    private Path basePath = null;
    private VeeryPolicy vPolicy = null;

    public ErrorHamperImpl(VeeryPolicy vPolicy) {
        hamper = new EnumMap<>(Specification.class);
        this.vPolicy = vPolicy;
    }

    /**
     * Hamper on the shared policy, with its messages in the given locale, e.g. "en_EN".
     */
    public ErrorHamperImpl(String locale) {
        this(VeeryPolicy.get());
        vPolicy.setProperty(VeeryProperty.specification_locale, locale);
    }

    public ErrorHamperImpl(URI baseUri, VeeryPolicy vPolicy) {
        this(vPolicy);
        // Only file URIs set a base path; otherwise system ids are reported unchanged.
        if(baseUri != null && "file".equals(baseUri.getScheme())) {
            File f = Paths.get(baseUri).toFile();
            // A file base resolves against its directory; anything else, even a missing path, is
            // taken as the directory itself.
            if(f.isFile()) basePath = Paths.get(baseUri).getParent();
            else basePath = Paths.get(baseUri);
        }
    }

    public String getDelimiter(Specification specification) {
        return hamper.get(specification) != null ? hamper.get(specification).getDelimiter() : null;
    }

    public String getRelativeSystemId(String systemId) {
        // Only local file URIs are made relative to the base path; anything else is returned
        // unchanged.
        if(systemId == null || basePath == null || !systemId.startsWith("file:")) return systemId;
        URI uri = URI.create(systemId);
        if(uri.getAuthority() == null) {
            Path p = Paths.get(uri);
            return basePath.relativize(p).toString();
        } else return systemId;
    }

    public void lodgeError(Rule rule, String[] msgDataSet, int line, int col, String systemId) {
        lodgeError(rule, msgDataSet, line, col, systemId, -1);
    }

    public void lodgeError(Rule rule, String[] msgDataSet, int line, int col, String systemId, int errorCode) {
        // Message lookup key: rule code R1 with errorCode 3 gives R1_3, while -1 keeps R1.
        String code = errorCode == -1 ? rule.getCode():rule.getCode()+"_"+errorCode;
        lodgeError(rule, evaluateErrorMsg(code, msgDataSet), line, col, systemId, errorCode);
    }

    /**
     * Lodge an error, ok or warning to the error trace.
     * <p>
     * If errorCode -1 is passed the rule code is used as is. Else the error code is appended to the rule code.
     *
     * @param rule       the rule
     * @param msg        the msg
     * @param line       the line
     * @param col        the col
     * @param systemId   the system id
     * @param errorCode  the error code
     */
    public void lodgeError(Rule rule, String msg, int line, int col, String systemId, int errorCode) {
        systemId = getRelativeSystemId(systemId);
        ErrorTrace errorTrace = hamper.get(rule.getSpecification());
        String code = errorCode == -1 ? rule.getCode():rule.getCode()+"_"+errorCode;
        // ERROR and OK have their own calls; a message under an OUTPUT rule tells that its run
        // failed (an expression that does not compile, ...), so it is an error too. Every other
        // type, TRACE included, is stored as a warning.
        if(ReportingType.ERROR == rule.getReportingType() || ReportingType.OUTPUT == rule.getReportingType()) errorTrace.hoardError(code, line, col, msg, null, systemId);
        else if(ReportingType.OK == rule.getReportingType()) errorTrace.hoardOk(code, line, col, msg, null, systemId);
        else errorTrace.hoardWarning(code, line, col, msg, null, systemId);
    }

    public void lodgeError(Rule rule, String msg, int line, int col, String systemId) {
        lodgeError(rule, msg, line, col, systemId, -1);
    }

    public void lodgeError(Rule rule, char[][][] collection) {
        lodgeError(rule, collection, null, false);
    }

    public void lodgeError(Rule rule, char[][][] collection, String severity, boolean isUnsatisfied) {
        ErrorTrace errorTrace = hamper.get(rule.getSpecification());
        // Only OUTPUT and TRACE rules are recorded here; other types are ignored. The trace is
        // locked because one trace is shared by all rules of a Specification.
        if(ReportingType.OUTPUT == rule.getReportingType())
            synchronized(errorTrace) {
                // Severity counts once per call, not once per row.
                if(isUnsatisfied) updateSeverityCount(errorTrace, severity);
                for (char[][] o : collection)
                    if (o != null) errorTrace.hoardOutput(o);
            }
        else if(ReportingType.TRACE == rule.getReportingType())
            synchronized(errorTrace) {
                if(isUnsatisfied) updateSeverityCount(errorTrace, severity);
                for (char[][] o : collection)
                    if (o != null) errorTrace.hoardOutput(o);
            }
    }

    private void updateSeverityCount(ErrorTrace et, String severity) {
        if(severity == null) return;
        // Matched after trim and case-sensitively: " ERROR" counts, "error" does not. Null and
        // other values change nothing.
        if("ERROR".equals(severity.trim())) et.updateErrorCount();
        else if("WARNING".equals(severity.trim())) et.updateWarningCount();
        else if("OK".equals(severity.trim())) return;
    }

    public void writeXBRL(char[][][] collection) {
        ErrorTrace errorTrace = hamper.get(Specification.FORMULA);
        // Unlike lodgeError, null rows are passed on without filtering.
        for (char[][] o : collection
                )
            errorTrace.hoardXBRL(o);
    }

    public void writeCAFinalOutput(String msg, ErrorTrace errorTrace) {
        errorTrace.hoardFinalCA(msg);
    }

    public void writeXBRLFinalOutput(Map<String, String> namespace, List<String> schemaRefs) {
        ErrorTrace errorTrace = hamper.get(Specification.FORMULA);
        String xmlns = " xmlns=\"http://www.xbrl.org/2003/instance\"";
        String xc = " xmlns:";
        StringBuilder ns = new StringBuilder(xmlns);
        for (Map.Entry entry :
                namespace.entrySet()) {
            // Each entry becomes xmlns:prefix="value" after the default namespace, e.g. {ex=u}
            // adds ' xmlns:ex="u"'. The leading space lets the text follow a tag name.
            ns.append(xc).append(entry.getKey()).append("=\"").append(entry.getValue()).append("\"");
        }
        errorTrace.writeXBRLFinalOutput(ns.toString(), schemaRefs);
    }

    public void lodgeError(Specification specification, String msg) {
    }
    private String evaluateErrorMsg(String errorCode, String[] msgDataSet) {
        String newMsg = vPolicy.getErrorMsg(errorCode);
        return CommonFunctions.replaceIndices(msgDataSet, newMsg);
    }

    public Map<Specification, ErrorTrace> getHamper() {
        // Returns the internal map itself, so changes made through it affect later lodging.
        return hamper;
    }

    public static void main(String []args){

    }

    public void addToHamper(Specification specification, ErrorTrace errorTrace) {
        // Replaces any trace already registered for that Specification.
        hamper.put(specification, errorTrace);
    }

}
