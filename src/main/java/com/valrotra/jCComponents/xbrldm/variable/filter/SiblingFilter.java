package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * SiblingFilter: a xff:siblingFilter constraints results relative to a sibling fact of a variable value which is specified by @variable attribute.
 * 
 */
public interface SiblingFilter extends AbstractTupleFilter, DependancyContainer {
  
  /**
   * Facts that are siblings of this variable's bound fact are accepted, which makes it a
   * dependency.
   */
  void setVariable(QName variable);

  QName getVariable();

}
