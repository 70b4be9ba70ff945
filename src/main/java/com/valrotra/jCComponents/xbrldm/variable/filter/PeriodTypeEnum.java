/*
 * The three period kinds: instant, duration and forever.
 */
package com.valrotra.jCComponents.xbrldm.variable.filter;

public enum PeriodTypeEnum {

  instant, duration, forever
}
