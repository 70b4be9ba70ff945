/*
 * Declares a checked exception type with no fields or constructors of its own.
 */
package com.valrotra.xule;

public class XULEException extends Exception {

}
