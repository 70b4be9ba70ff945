/*
 * Relationship axes keyed by their hyphenated text, for example "descendant-or-self" for
 * descendant_or_self; get(String) resolves the text through a map built once when the enum loads.
 */
package com.valrotra.jCComponents.xbrldm.variable.filter;

import java.util.HashMap;
import java.util.Map;

public enum AxisEnum {

  child_or_self("child-or-self"), 
  child("child"), 
  descendant("descendant"), 
  descendant_or_self("descendant-or-self"), 
  parent_or_self("parent-or-self"), 
  parent("parent"), 
  ancestor_or_self("ancestor-or-self"), 
  ancestor("ancestor"), 
  sibling("sibling"), 
  sibling_or_self("sibling-or-self"), 
  sibling_or_descendant("sibling-or-descendant"), 
  sibling_or_descendant_or_self("sibling-or-descendant-or-self");
  
  private final String axis;
  
  private static final Map<String, AxisEnum> lookup = new HashMap<String, AxisEnum>();
  
  
  private AxisEnum(String axis) {
    this.axis = axis;
  }

  public String getAxis() {
    return axis;
  }

  static {
    // Runs after all constants exist; each text is distinct, so no entry overwrites another.
    for(AxisEnum d : AxisEnum.values()) {
       lookup.put(d.getAxis(), d);
    }
  }

  /**
   * Returns null for an unknown or misspelled axis, and also for a null key, since no null key is
   * ever stored.
   */
  public static AxisEnum get(String axis) {
     return lookup.get(axis);
  } 
  
}
