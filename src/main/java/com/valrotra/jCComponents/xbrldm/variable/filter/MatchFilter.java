package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * Match filter: matches an aspect of the facts against the same aspect of the fact bound to a variable.
 *
 */
public interface MatchFilter  extends AbstractFilter, DependancyContainer  {
  
  void setVariable(QName variable);

  QName getVariable();
  
  void setDimension(QName diminsion);

  QName getDimension();
  
  /**
   * The aspect to compare, e.g. Aspect.UNIT for matchUnit in MatchFilterEnum.
   */
  void setMatchFilterType(Aspect matchFilterType);
  
  Aspect getMatchFilterType();
  
  /**
   * Kept as the raw attribute text rather than a boolean.
   */
  void setMatchAnyAttr(String matchAnyAttr);
  
  String getMatchAnyAttr();

}
