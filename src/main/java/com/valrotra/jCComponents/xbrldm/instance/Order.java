package com.valrotra.jCComponents.xbrldm.instance;

/**
 * Position of a dimension member among the members of its context, counted from 1 in document
 * order; the s-equal context check sorts members by it.
 */
public interface Order {

	int getOrder();

	void setOrder(int order);
}
