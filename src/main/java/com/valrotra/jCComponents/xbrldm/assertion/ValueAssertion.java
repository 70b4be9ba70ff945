/*
 * Variable-set assertion that carries one test expression, kept as a string.
 */
package com.valrotra.jCComponents.xbrldm.assertion;

public interface ValueAssertion extends AbstractVariableSetAssertion {
    void setTest(String test);

    String getTest();
}
