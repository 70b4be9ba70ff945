/*
 * Kinds of setting a RelationModel can carry; every kind except variable also has an Expression
 * twin.
 */
package com.valrotra.jCComponents.xbrldm.variable.filter;

public enum RelationEnum {
  variable,
  qname,
  qnameExpression,
  linkrole,
  linkroleExpression,
  linkname,
  linknameExpression,
  arcrole,
  arcroleExpression,
  arcname,
  arcnameExpression,
  formulaAxis,
  formulaAxisExpression,
  relationshipSource,
  relationshipSourceExpression,
  generations,
  generationsExpression,
  axis,
  axisExpression;
}
