package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * RegexpScheme- Pattern match on scheme values. The scheme of the measure is matched against a regular expression pattern. The source for the scheme is determined by the identifier scheme attribute. The pattern attribute is mandatory, and has a string value.
 * 
 */
public interface RegexpSchemeFilter extends AbstractEntityFilters {
  
  /**
   * Mandatory regular expression tested against the identifier scheme attribute, stored as an
   * unparsed string.
   */
  void setPattern(String pattern);

  String getPattern();
}
