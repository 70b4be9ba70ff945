package com.valrotra.jCComponents.xbrldm.formula;

/**
 * formula:occFragments rule: the child elements, kept as serialized XML text.
 */
public interface OccFragmentsAspect extends AbstractOccAspect {

	String getAnyElements();

	void setAnyElements(String anyElements);
}
