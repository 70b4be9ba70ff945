/*
 * Builds a new validator of the given type over a bean; an unmatched type yields null.
 */
package com.valrotra.jCComponents.ixbrl.xsltExtFunc.extRef;

public class ReferenceValidatorFactory {
    public enum ValidatorType
    {
        DEFAULT;
        public static ValidatorType getOIMType(String typeName){
            // The name is upper-cased before lookup; null gives null, and an unknown name makes
            // valueOf throw IllegalArgumentException.
            return typeName == null?null:valueOf(typeName.toUpperCase());
        }
    };
    
    public static ReferenceValidator get(ValidatorType type, InfoBean ib)
    {
        ReferenceValidator referenceValidator =  null;
        if(type == ValidatorType.DEFAULT)
        {
            referenceValidator = new DefaultReferenceValidator(ib);
        }
        return referenceValidator;
    }
}
