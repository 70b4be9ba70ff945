package com.valrotra.jCComponents.woods;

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
    
    public void hoardTrace(final String msg);
    
    /**
     * One output record per call, one char array per field.
     */
    public void hoardOutput(final char[][] msg);
    
    public void close();
}
