package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * ForeverFilter: a xff:foreverFilter affirms the values of the measure must match a period of forever. 
 *
 */
public interface ForeverFilter extends AbstractPeriodFilter {
  
}
