package com.valrotra.jCComponents.xbrldm.variable.filter;

import java.util.List;

/**
 * ConceptRelation – a filter on the relationships between concepts.
 * 
 */
public interface ConceptRelationFilter extends AbstractFilter,DependancyContainer{
  
  /**
   * Each relation model pairs a RelationEnum type with its value text, e.g. a linkrole.
   */
  void setRelationModels(List<RelationModel> relationModels);
  
  List<RelationModel> getRelationModels();
  
  void setAxis(AxisEnum axis);
  
  AxisEnum getAxis();
  
  void setGenerations(int generations);
  
  int getGenerations();
  
  void setTest(String test);
  
  String getTest();

}
