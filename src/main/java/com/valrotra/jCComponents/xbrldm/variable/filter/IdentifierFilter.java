package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * Identifier – custom/generic filtering The measure entity identifier is affirmed based on boolean test by XPath. This uses an XPath expression as a boolean test of the data available for the filter expression.
 *
 */
public interface IdentifierFilter extends AbstractEntityFilters{

  /**
   * XPath boolean test evaluated against the entity identifier of each fact.
   */
  void setTest(String test);
  
  String getTest();
  
}
