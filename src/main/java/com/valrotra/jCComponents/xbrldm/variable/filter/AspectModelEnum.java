/*
 * Names the aspect models by their text form; getAspectModel(String) finds a constant by that
 * text, and toString returns it.
 */
package com.valrotra.jCComponents.xbrldm.variable.filter;

public enum AspectModelEnum {
  DIMENSIONAL("dimensional"),
  NON_DIMENSIONAL("non-dimensional"),
  ALL("all"),
  NA("na");
  
  private String aspectModel;
  
  private AspectModelEnum(String aspectModel) {
    this.aspectModel = aspectModel;
  }
  
  /**
   * Exact, case-sensitive match; unknown or null text returns null.
   */
  public static AspectModelEnum getAspectModel(String aspectModel){
    for (AspectModelEnum ame: AspectModelEnum.values()){
      if ( ame.getValue().equals(aspectModel)) { 
        return ame;
      }
    }
    return null;
  }

  public String getValue() {
    return aspectModel;
  }
  
  @Override
  public String toString() {
    return aspectModel;
  }
}
