/*
 * One typed setting of a ConceptRelationFilter: a RelationEnum kind paired with its value as text.
 */
package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.XBRLEntity;

public interface RelationModel extends XBRLEntity{
  
  void setRelationType(RelationEnum relationType);
  
  RelationEnum getRelationType();
  
  void setRelationValue(String relationValue);
  
  String getRelationValue();
  
}
