/*
 * Unchecked Error with no message or state, so only its type carries meaning.
 */
package com.valrotra.verify.utils;

public class XProcessorParameterNameClashError extends Error {

}
