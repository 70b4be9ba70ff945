package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * SpecificScheme- entity identifier scheme based filter A filter affirming that the measure entity identifier has a scheme value of xbrli:identifier @scheme equal to the given attribute value. 
 * There is only one interface attribute @scheme. it is mandatory.
 * 
 */
public interface SpecificSchemeFilter extends AbstractEntityFilters{
  
  /**
   * Mandatory. Compared as a plain string with the identifier scheme attribute.
   */
  void setScheme(String scheme);

  String getScheme();
}
