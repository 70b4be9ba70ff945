package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * table:breakdown resource: the root of the definition node tree on one axis.
 */
public interface BreakDown extends Resource {

	/**
	 * The parentChildOrder attribute, or null when absent (the table's order then applies).
	 */
	ParentChildOrderEnum getParentChildOrder();

	void setParentChildOrder(ParentChildOrderEnum parentChildOrder);
}
