/*
 * Tags each expected result; the runners branch on it to choose which check applies.
 */
package com.valrotra.bushchat.automation;

public enum ResultTypeEnum {
    ERROR,
    FILE,
    INSTANCE,
    ASSERTIONTEST,
    ERROR_CODE;
}
