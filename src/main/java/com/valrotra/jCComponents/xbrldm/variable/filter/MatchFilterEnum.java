/*
 * Ties each match-filter kind to the Aspect it compares, returned by getaspect(). There is no text
 * lookup, so valueOf needs the exact constant name, such as matchConcept.
 */
package com.valrotra.jCComponents.xbrldm.variable.filter;

public enum MatchFilterEnum {
  
  matchConcept(Aspect.CONCEPT),
  matchLocation(Aspect.LOCATION),
  matchUnit(Aspect.UNIT),
  matchEntityIdentifier(Aspect.ENTITY_IDENTIFIER),
  matchPeriod(Aspect.PERIOD),
  matchSegment(Aspect.SEGMENT),
  matchScenario(Aspect.SCENARIO),
  matchNonXDTSegment(Aspect.NON_XDT_SEGMENT),
  matchNonXDTScenario(Aspect.NON_XDT_SCENARIO),
  matchDimension(Aspect.DIMENSION);
  
  private Aspect aspectEnum;
  
  private MatchFilterEnum(Aspect aspectEnum) {
    this.aspectEnum = aspectEnum;
  }
  
  public Aspect getaspect() {
    return aspectEnum;
  }
  
}
