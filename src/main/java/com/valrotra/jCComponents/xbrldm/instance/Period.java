package com.valrotra.jCComponents.xbrldm.instance;

import com.valrotra.jCComponents.xbrldm.store.XBRLEntityStore;

/**
 * The period of a context. The type is "instant", "duration" or "forever"; the dates are kept as
 * the text of the document, so two periods are the same when their texts are equal.
 */
public interface Period extends XBRLEntityStore {

	String getPeriodType();

	void setPeriodType(String periodType);

	String getStartDate();

	void setStartDate(String startDate);

	String getEndDate();

	void setEndDate(String endDate);

	String getInstantDate();

	void setInstantDate(String instantDate);
}
