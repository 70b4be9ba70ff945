package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.xml.QName;

/**
 * LocationFilter: a xff:locationFilter matches facts by their location relative to the fact bound to a variable.
 * 
 */
public interface LocationFilter extends AbstractTupleFilter , DependancyContainer {
  
  void setVariable(QName variable);

  QName getVariable();
  
  /**
   * Location is an expression relative to the fact bound to the variable.
   */
  void setLocation(String location);
  
  String getLocation();

}
