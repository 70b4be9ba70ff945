package com.valrotra.jCComponents.xbrldm.instance;

/**
 * Adds nothing to HasMeasure; it only marks the upper measure list of a divided unit.
 */
public interface Numerator extends HasMeasure {
}
