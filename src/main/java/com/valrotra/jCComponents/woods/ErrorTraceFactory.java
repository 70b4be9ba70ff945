/*
 * Creates an error trace that matches a format name: the CSV name gives the file-backed writer and
 * the MEMORY name the in-memory one. Any other name, including null, gives null. The shorter
 * overloads pass null for the prefix or delimiter and end in the six-argument method.
 */
package com.valrotra.jCComponents.woods;

/**
 * {@linkplain ErrorTraceFactory} is used to produce the instance of an {@linkplain ErrorTrace} based on the provided parameters.
 *
 */
public class ErrorTraceFactory {
    public static <X,T> ErrorTrace<X,T> getErrorTrace(final String traceType, final String repository, final String prefix, final boolean isTraceOn, final boolean hasOutput, final String delimiter){
        ErrorTrace<X,T> et = null;
        // Calling equals on the constant makes a null traceType fall through to null instead of
        // throwing.
        if(OutputFormat.CSV.toString().equals(traceType)) {
            // Unchecked cast; callers must ask for String, String here.
            et = (ErrorTrace<X, T>) new ErrorTraceCvsImpl(repository, prefix, isTraceOn, hasOutput, delimiter);
        } else if(OutputFormat.MEMORY.toString().equals(traceType)) {
            // Repository, prefix and delimiter are ignored; the in-memory trace always uses its
            // own separator.
            et = (ErrorTrace<X, T>)new ErrorTraceImpl(isTraceOn, hasOutput);
        }
        return et;
    }
    
    public static <X,T> ErrorTrace<X,T> getErrorTrace(final String traceType, final String repository, final boolean isTraceOn, final boolean hasOutput) {
        // With CSV this null prefix makes the constructor throw IllegalArgumentException.
        return getErrorTrace(traceType, repository, null, isTraceOn, hasOutput, null);
    }
    
    public static <X,T> ErrorTrace<X,T> getErrorTrace(final String traceType, final String repository, final boolean isTraceOn, final boolean hasOutput, final String delimiter) {
        return getErrorTrace(traceType, repository, null, isTraceOn, hasOutput, delimiter);
    }

    public static <X,T> ErrorTrace<X,T> getErrorTrace(final String traceType, final String repository, final String prefix, final boolean isTraceOn, final boolean hasOutput) {
        return getErrorTrace(traceType, repository, prefix, isTraceOn, hasOutput, null);
    }
}
