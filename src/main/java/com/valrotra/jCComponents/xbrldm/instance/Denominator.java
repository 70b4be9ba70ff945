/*
 * Denominator of a divide unit, carrying only the inherited list of measures.
 */
package com.valrotra.jCComponents.xbrldm.instance;

public interface Denominator extends HasMeasure {
}
