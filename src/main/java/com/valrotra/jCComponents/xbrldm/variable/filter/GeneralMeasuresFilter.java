package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * Measure: a custom/generic filter on the unit of the fact based on a boolean XPath test. 
 * 
 */
public interface GeneralMeasuresFilter extends AbstractUnitFilter{
  
  /**
   * XPath boolean test applied to the unit measures of the fact.
   */
  void setTest(String test);
  
  String getTest();
  
}
