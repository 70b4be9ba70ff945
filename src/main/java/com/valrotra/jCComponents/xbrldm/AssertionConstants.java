/*
 * String keys for assertion settings: the strict flag, the two acceptance radii, the test
 * expression, the aspect model and implicit filtering.
 */
package com.valrotra.jCComponents.xbrldm;

public interface AssertionConstants {
    public String STRICT = "strict";
    public String ABSOLUTE_RADIUS = "absoluteAcceptanceRadius";
    public String PROPORTIONAL_RADIUS = "proportionalAcceptanceRadius";
    public String TEST = "test";
    public String ASPECT_MODEL = "aspectModel";
    public String IMPLICIT_FILTERING = "implicitFiltering";
}
