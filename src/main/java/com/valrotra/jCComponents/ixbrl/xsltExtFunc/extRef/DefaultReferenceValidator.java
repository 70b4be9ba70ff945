/*
 * The concrete validator the factory creates; it uses the inherited checks unchanged.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef;

public class DefaultReferenceValidator extends AbsReferenceValidator {

    public DefaultReferenceValidator(InfoBean ib) {
        super(ib);
    }
}
