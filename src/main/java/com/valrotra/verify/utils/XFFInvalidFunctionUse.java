package com.valrotra.verify.utils;

/**
 * This class extends Exception and represents an invalid function use.
 */

public class XFFInvalidFunctionUse extends Exception {

    /**
     * Constructor with a message string argument.
     * @param messageString
     */
    public XFFInvalidFunctionUse(String messageString) {
        // The message is passed through unchanged.
        super(messageString);
    }
    
}
