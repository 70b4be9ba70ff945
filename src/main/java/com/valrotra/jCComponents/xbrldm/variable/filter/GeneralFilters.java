package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * General – a custom/generic filter. 
 * This uses an XPath expression as a boolean test of the data available for the filter expression. 
 * 
 */
public interface GeneralFilters extends AbstractFilter,DependancyContainer{
  
  /**
   * XPath boolean test; a fact passes only when it is true.
   */
  void setTest(String test);

  String getTest();
}
