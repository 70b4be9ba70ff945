/*
 * The contract for checking one reference and returning the issues found.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef;

public interface ReferenceValidator {
    ValidationOutcomeBean validateRef();
}
