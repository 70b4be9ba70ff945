package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * TypedDimensionFilter: a xff:typedDimensionFilter constraints results relative to a test string of the xff:typedFilterExpr (string representation of an XPath or general formula expression). 
 * 
 */
public interface TypedDimensionFilter extends AbstractDimensionFilter,DependancyContainer{
  
  /**
   * The test is evaluated against the typed member value of the dimension.
   */
  void setTest(String test);

  String getTest();

}
