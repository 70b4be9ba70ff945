package com.valrotra.jCComponents.xbrldm.formula;

/**
 * Base of the OCC rules (occEmpty, occFragments, occXpath): the aspect is the non-XDT part of
 * the segment or the scenario named by occ.
 */
public interface AbstractOccAspect extends GenericAspect {

	SegmentScenarioEnum getOcc();

	void setOcc(SegmentScenarioEnum occ);
}
