package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.QNameModel;
import com.valrotra.jCComponents.xbrldm.xml.QName;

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
  
  /**
   * The source concept: the fact bound to a variable, or a qname or qname expression.
   */
  void setVariable(QName variable);
  
  QName getVariable();
  
  void setQNameModel(QNameModel qNameModel);
  
  QNameModel getQNameModel();

}
