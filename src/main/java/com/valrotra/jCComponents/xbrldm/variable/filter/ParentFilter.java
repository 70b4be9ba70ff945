package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;

/**
 * ParentFilter: a xff:parentFilter constraints results relative to a QName specified parent. 
 * 
 */
public interface ParentFilter extends AbstractTupleFilter, DependancyContainer {
  
  /**
   * A fact passes only when its parent element has this QName.
   */
  void setParent(QNameModel parent);

  QNameModel getParent();
  

}
