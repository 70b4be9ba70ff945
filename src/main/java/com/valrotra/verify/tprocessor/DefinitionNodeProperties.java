/*
 * Read-only view of a definition node's merged and abstract flags, parent-child order, numeric
 * order and tag selector.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.ParentChildOrderEnum;

public interface DefinitionNodeProperties {

	public boolean isMerged();
	
	public boolean isAbstract();
	
	public ParentChildOrderEnum getParentChildOrder();
	
	public double getOrder();
	
	public String getTagSelector();
}
