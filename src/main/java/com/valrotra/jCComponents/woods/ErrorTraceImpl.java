package com.valrotra.jCComponents.woods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@linkplain ErrorTraceImpl} is used to store the messages, logs and output in the memory and return the same on request.
 *
 */
public class ErrorTraceImpl implements ErrorTrace<List<ErrorTraceImpl.Err>,List<String>> {
    private List<Err> error = null;
    private List<Err> warning = null;
    private List<String> log = null;
    
    private List<Object> out = null;
    private boolean isLoggingOn = false;    
    private long errorCount = 0;
    private final StringBuilder xbrl = new StringBuilder();
    /**
     * getOutput splits its lines on this, the separator it joins header and footer fields with.
     */
    private static final String DELIMITER = "##";
    
    public ErrorTraceImpl(){
        this(false);
    }
    
    public ErrorTraceImpl(final boolean isLoggingOn){
        this(isLoggingOn, false);
    }
    
    public ErrorTraceImpl(final boolean isLoggingOn, final boolean hasOutput){
        error = new ArrayList<Err>(10);
        warning = new ArrayList<Err>(10);
        this.isLoggingOn = isLoggingOn;
        // log exists only with logging on; otherwise hoardTrace throws NullPointerException.
        if(isLoggingOn){
            log = new ArrayList<String>(10);
        }
        
        // Without output the list is immutable, so hoardOutput then throws
        // UnsupportedOperationException.
        out = hasOutput ? new ArrayList<Object>() : Collections.EMPTY_LIST;
    }

    @Override
    public List<Err> getErrors() {
        // Returns the internal list itself, warnings included.
        return error;
    }
    
    @Override
    public void hoardError(final String errorCode, final int lineNumber, final int colNumber, final String msg, final String publicId, final String systemId) {
        errorCount++;
        error.add(new Err(lineNumber,colNumber,msg,publicId,systemId, errorCode, 'E'));
    }
    
    // Warnings are kept in the error list, marked with type 'W'.
    @Override
    public void hoardWarning(final String errorCode, final int lineNumber, final int colNumber, final String msg, final String publicId, String systemId) {
        errorCount++;
        error.add(new Err(lineNumber,colNumber,msg,publicId,systemId, errorCode, 'W'));
    }
    
    // Passed checks are kept in the error list too, marked with type 'O', and are not counted.
    @Override
    public void hoardOk(final String errorCode, final int lineNumber, final int colNumber, final String msg, final String publicId, String systemId) {
        error.add(new Err(lineNumber,colNumber,msg,publicId,systemId, errorCode, 'O'));
    }
    
    @Override
    public void updateErrorCount() {
        errorCount++;
    }
    
    @Override
    public void updateWarningCount() {
        errorCount++;
    }
    
    /**
     * One error, warning or passed check; type is 'E', 'W' or 'O' as set by this class.
     */
    public static class Err {
        private int lineNumber;
        private int colNumber;
        private String msg;
        private String errorCode;
        private String publicId, systemId;
        private char type;
        
        public Err(final int lineNumber, final int colNumber, final String msg, final String publicId, final String systemId, final String errorCode, final char type) {
            this.lineNumber = lineNumber;
            this.publicId = publicId;
            this.colNumber = colNumber;
            this.systemId = systemId;
            this.msg = msg;
            this.type = type;
            setErrorCode(errorCode);        
        }
        
        public int getLineNumber() {
            return lineNumber;
        }

        public int getColNumber() {
            return colNumber;
        }

        public String getMsg() {
            return msg;
        }

        public String getPublicId() {
            return publicId;
        }

        public String getSystemId() {
            return systemId;
        }
        
        @Override
        public String toString() {
            // Only the message; code, position and type are left out.
            return msg;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }
    }
    
    @Override
    public long getErrorCount(){
        // Counts warnings as well as errors, and the unsatisfied assertions.
        return errorCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(){}

    @Override
    public List<String> getTrace() throws Exception {
        if(!isLoggingOn)
            throw new UnsupportedOperationException("Logging is turned off....");
        return log;
    }

    @Override
    public void hoardTrace(String msg) {
        log.add(msg);
    }

    @Override
    public void hoardOutput(char[][] msg) {
        out.add(msg);
    }

    @Override
    public String getDelimiter() {
        return DELIMITER;
    }

    @Override
    public void hoardXBRL(char[][] msg) {
        ErrorTraceCvsImpl.appendXBRL(xbrl, msg);
    }

    /**
     * Handed back as one line of getOutput.
     */
    @Override
    public void hoardFinalCA(String msg) {
        out.add(msg);
    }

    /**
     * The instance document is handed back as one entry of getOutput.
     */
    @Override
    public void writeXBRLFinalOutput(String namespaces, List<String> schemaRefs) {
        out.add(ErrorTraceCvsImpl.xbrlDocument(namespaces, schemaRefs, xbrl));
    }

    /**
     * Joins each "Header" record with its following "Footer" record into one "##"-separated string.
     */
    @Override
    public List<String> getOutput() throws Exception {
        List<String> outs = new ArrayList<String>(out.size());
        StringBuilder outp = null;
        
        for(Object obj : out) {
            if(obj instanceof String) {
                outs.add((String)obj);
                continue;
            }
            char[][] msg = (char[][])obj;
            
            if(msg.length != 0) {
                
                char[] head = msg[0];
                // A Header needs at least four fields and starts a new line with its fourth field;
                // an earlier Header with no Footer is dropped. Records with any other first field
                // are ignored.
                if("Header".equals(new String(head))) {
                    outp = new StringBuilder();
                    outp.append(msg[3]);
                } else if("Footer".equals(new String(head))) {
                    // Example: Header {"Header", x, y, "H"} then Footer {"Footer","A","B","C"}
                    // give "H##A##B##C". A Footer before any Header throws NullPointerException. A
                    // second Footer extends the same text.
                    outp.append("##").append(msg[1]).append("##").append(msg[2]).append("##").append(msg[3]);
                    outs.add(outp.toString());
                }
            }
        }
        return outs;
    }
}
