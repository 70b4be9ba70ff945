package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * PrecisionFilter: xff:precisionFilter provides the means to specify that the decimals / precision of the measure must have a minimum level.
 * The @minimum is mandatory. It has xff:ValuesExprType where an integer value or the value "INF" are permitted. 
 * 
 */
public interface PrecisionFilter extends AbstractValueFilter {
  
  /**
   * Kept as text because the value may be "INF" as well as an integer.
   */
  void setMinimum(String minimum);
  
  String getMinimum();

}
