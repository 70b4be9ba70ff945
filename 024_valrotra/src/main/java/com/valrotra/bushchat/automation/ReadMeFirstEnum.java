/*
 * Declares the three constants SCHEMA, INSTANCE and LINKBASE, with no fields or methods.
 */
package com.valrotra.bushchat.automation;

public enum ReadMeFirstEnum {
    SCHEMA, INSTANCE,LINKBASE
}
