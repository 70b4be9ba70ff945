package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * SpecificIdentifier – single scheme and value for entity identifier A filter which specifies that the measure entity identifier scheme attribute must have value equal to that of the measure scheme and entity identifier value must be a string value equal to the value of the measure instance. 
 * For @scheme and @value, both are mandatory, and of type string
 * 
 */
public interface SpecificIdentifierFilter extends AbstractEntityFilters{

  
  /**
   * Scheme and value are both mandatory and compared as plain strings. A fact passes only when
   * both equal those of its identifier.
   */
  void setScheme(String scheme);
  
  String getScheme();
  
  void setValue(String value);
  
  String getValue();
  
}
