package com.valrotra.jCComponents.xbrldm.formula;

/**
 * The occ attribute of an OCC rule: segment or scenario.
 */
public enum SegmentScenarioEnum {
	segment, scenario
}
