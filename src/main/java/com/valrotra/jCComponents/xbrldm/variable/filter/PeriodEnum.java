/*
 * Which period value a PeriodDateTimeFilter compares: start, end or instant.
 */
package com.valrotra.jCComponents.xbrldm.variable.filter;

public enum PeriodEnum {
  periodStart, periodEnd, periodInstant
}
