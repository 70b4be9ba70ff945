package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * RegexpIdentifier- Pattern match on the entity identifier value. The identifier of the measure is matched against a regular expression pattern.
 * 
 */
public interface RegexpIdentifierFilter extends AbstractEntityFilters {
  
  /**
   * Regular expression tested against the entity identifier value, not the scheme.
   */
  void setPattern(String pattern);

  String getPattern();
}
