package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.formula.SegmentScenarioEnum;

/**
 * SegmentScenario filter: tests the segment or the scenario of the measure with an XPath expression.
 * 
 */
public interface SegmentScenarioFilter  extends AbstractFilter,DependancyContainer {

	/**
	 * Chooses whether the test runs over the segment or the scenario of the fact.
	 */
	void setSegmentOrScenario(SegmentScenarioEnum segmentOrScenario);	
	
	SegmentScenarioEnum getSegmentOrScenario();
	
	void setTest(String test);
	
	String getTest();
	
}
