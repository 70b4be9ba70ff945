package com.valrotra.jCComponents.woods;

import java.util.List;

/**
 * {@linkplain ErrorTrace} is used to store the messages, logs and output for the expected operation, particually the 
 * traces of processing and errors. 
 *
 */
public interface ErrorTrace<X,T> {
        
    /**
     * X is what getErrors returns; T is what getOutput and getTrace return. Both implementations
     * count warnings in getErrorCount.
     */
    public X getErrors()throws Exception;
    
    public T getOutput()throws Exception;
    
    public T getTrace()throws Exception;
    
    public long getErrorCount();
    
    public void hoardError(final String errorCode,final int lineNumber,final int colNumber,final String msg, final String publicId, final String systemId);
    
    public void hoardWarning(final String errorCode,final int lineNumber,final int colNumber,final String msg, final String publicId, final String systemId);
    
    /**
     * A check that passed; written like an error with type O but not counted.
     */
    public void hoardOk(final String errorCode,final int lineNumber,final int colNumber,final String msg, final String publicId, final String systemId);
    
    /**
     * Counts an unsatisfied assertion of severity ERROR whose rows went to the output.
     */
    public void updateErrorCount();
    
    /**
     * Counts an unsatisfied assertion of severity WARNING; like hoardWarning, it counts in getErrorCount.
     */
    public void updateWarningCount();
    
    public void hoardTrace(final String msg);
    
    /**
     * One output record per call, one char array per field.
     */
    public void hoardOutput(final char[][] msg);
    
    /**
     * The field separator of the output records.
     */
    public String getDelimiter();
    
    /**
     * One formula result as XBRL fragments (facts, contexts, units), kept until writeXBRLFinalOutput.
     */
    public void hoardXBRL(final char[][] msg);
    
    /**
     * The closing line of a consistency assertion output.
     */
    public void hoardFinalCA(final String msg);
    
    /**
     * Writes the XBRL instance of the hoarded fragments: namespaces is the attribute text of the root
     * element (each declaration with a leading space), schemaRefs the hrefs of its schemaRef elements.
     */
    public void writeXBRLFinalOutput(final String namespaces, final List<String> schemaRefs);
    
    public void close();
}
