/*
 * Maps each cover name, such as "entity-identifier", to the Aspect it covers and to the aspect
 * model it applies under: dimensional, non-dimensional or all. getAspect(String) turns the text
 * back into a constant, and toString returns that same text, so the two round-trip.
 */
package com.valrotra.jCComponents.xbrldm.variable.filter;

public enum AspectCoverEnum {
  
  CONCEPT("concept", Aspect.CONCEPT, AspectModelEnum.ALL),
  LOCATION("location", Aspect.LOCATION, AspectModelEnum.ALL),
  ENTITY_IDENTIFIER("entity-identifier", Aspect.ENTITY_IDENTIFIER, AspectModelEnum.ALL),
  PERIOD("period", Aspect.PERIOD, AspectModelEnum.ALL),
  UNIT("unit", Aspect.UNIT, AspectModelEnum.ALL),
  COMPLETE_SEGMENT("complete-segment", Aspect.SEGMENT, AspectModelEnum.NON_DIMENSIONAL),
  COMPLETE_SCENARIO("complete-scenario", Aspect.SCENARIO, AspectModelEnum.NON_DIMENSIONAL),
  NON_XDT_SEGMENT("non-XDT-segment", Aspect.NON_XDT_SEGMENT, AspectModelEnum.DIMENSIONAL),
  NON_XDT_SCENARIO("non-XDT-scenario", Aspect.NON_XDT_SCENARIO, AspectModelEnum.DIMENSIONAL),
  DIMENSIONS("dimensions", Aspect.DIMENSION, AspectModelEnum.DIMENSIONAL),
  /**
   * ALL carries no single aspect and no model, so getAspect() and getAspectModel() return null for
   * it and callers must handle that.
   */
  ALL("all", null, null);
  
  private String name;
  private Aspect aspect;
  private AspectModelEnum aspectModel;	
  
  private AspectCoverEnum(String name, Aspect aspect, AspectModelEnum aspectModel) {
    this.name = name;
    this.aspect = aspect;
    this.aspectModel = aspectModel;
  }
  
  
  /**
   * Linear, case-sensitive scan of the text names; "Period" or a null argument matches nothing and
   * returns null.
   */
  public static AspectCoverEnum getAspect(String aspect){
    for(AspectCoverEnum ace: AspectCoverEnum.values()){
      if ( ace.name.equals(aspect) ){
        return ace;
      }
    }
    return null;
  }
  
  public AspectModelEnum getAspectModel() {
    return aspectModel;
  }

  public Aspect getAspect() {
    return aspect;
  }

  @Override
  public String toString() {
    return name;
  }
  
}
