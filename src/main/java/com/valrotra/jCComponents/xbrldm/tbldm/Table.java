package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xlink.Resource;

/**
 * table:table resource, the root of a table's breakdown tree.
 */
public interface Table extends Resource {

	/**
	 * The parentChildOrder attribute, or null when absent.
	 */
	ParentChildOrderEnum getParentChildOrder();

	void setParentChildOrder(ParentChildOrderEnum parentChildOrder);
}
