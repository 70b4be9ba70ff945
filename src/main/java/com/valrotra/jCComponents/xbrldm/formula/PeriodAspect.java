package com.valrotra.jCComponents.xbrldm.formula;

import com.valrotra.jCComponents.xbrldm.variable.filter.PeriodTypeEnum;

/**
 * formula:period rule with one of forever, instant (value) or duration (start, end); the dates
 * are XPath expressions held as text.
 */
public interface PeriodAspect extends GenericAspect {

	PeriodTypeEnum getPeriodType();

	void setPeriodType(PeriodTypeEnum periodType);

	String getForever();

	void setForever(String forever);

	/**
	 * The instant of an instant period.
	 */
	String getValue();

	void setValue(String value);

	String getStart();

	void setStart(String start);

	String getEnd();

	void setEnd(String end);
}
