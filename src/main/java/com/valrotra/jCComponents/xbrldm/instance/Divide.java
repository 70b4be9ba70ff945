package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

/**
 * Divide unit that pairs a Numerator with a Denominator, each stored and replaced separately.
 */
public interface Divide extends XBRLEntity {
    Numerator getNumerator();

    void setNumerator(Numerator numerator);

    Denominator getDenominator();

    void setDenominator(Denominator denominator);
}
