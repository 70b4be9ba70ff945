/*
 * Adds a parent link and a parent-child order to TProcessor, so processors can be chained to a
 * parent of the same kind.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;

public interface Ancestor extends TProcessor {
	public ParentChildOrderEnum getParentChildOrder();

	public void setParent(final Ancestor parent);

	public Ancestor getParent();

}
