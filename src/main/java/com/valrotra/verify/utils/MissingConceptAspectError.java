/*
 * Unchecked Error with no message or data; its type alone signals the condition.
 */
package com.valrotra.verify.utils;

@SuppressWarnings("serial")
public class MissingConceptAspectError extends Error {
}
