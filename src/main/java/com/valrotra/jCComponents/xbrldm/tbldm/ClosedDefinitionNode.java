package com.valrotra.jCComponents.xbrldm.tbldm;

/**
 * A definition node whose children are fixed by the linkbase (rule and relationship nodes); only
 * these can carry their own parentChildOrder.
 */
public interface ClosedDefinitionNode extends DefinitionNode {

	/**
	 * The parentChildOrder attribute, or null when absent (the parent's then applies).
	 */
	ParentChildOrderEnum getParentChildOrder();

	void setParentChildOrder(ParentChildOrderEnum parentChildOrder);
}
