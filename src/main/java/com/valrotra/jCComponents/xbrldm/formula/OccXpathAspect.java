package com.valrotra.jCComponents.xbrldm.formula;

/**
 * formula:occXpath rule: the select expression yields the nodes to add.
 */
public interface OccXpathAspect extends AbstractOccAspect {

	String getSelect();

	void setSelect(String select);
}
