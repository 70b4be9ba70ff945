/*
 * Variable-set assertion that adds one test expression, held as a string.
 */
package com.valrotra.jCComponents.xbrldm.assertion;

public interface ExistenceAssertion extends AbstractVariableSetAssertion {
    void setTest(String test);

    String getTest();
}
