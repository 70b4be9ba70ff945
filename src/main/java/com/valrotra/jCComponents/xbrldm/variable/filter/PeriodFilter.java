package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * PeriodFilter: a xff:periodFilter filters the period of the measure with an XPath test expression.
 *  
 */
public interface PeriodFilter extends AbstractPeriodFilter, DependancyContainer {
  
  /**
   * XPath boolean test evaluated over the period of the fact.
   */
  void setTest(String test);
  
  String getTest();

}
