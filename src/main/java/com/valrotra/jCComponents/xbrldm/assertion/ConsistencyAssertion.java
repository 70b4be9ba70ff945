/*
 * Consistency assertion settings on top of AbstractAssertion: a strict flag, plus absolute and
 * proportional acceptance radii kept as unparsed strings.
 */
package com.valrotra.jCComponents.xbrldm.assertion;

public interface ConsistencyAssertion extends AbstractAssertion {
    void setStrict(boolean strict);

    boolean getStrict();

    void setAbsoluteAcceptanceRadius(String absoluteAcceptanceRadius);

    String getAbsoluteAcceptanceRadius();

    void setProportionalAcceptanceRadius(String proportionalAcceptanceRadius);

    String getProportionalAcceptanceRadiuset();
}
