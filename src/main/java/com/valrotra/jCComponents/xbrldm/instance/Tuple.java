package com.valrotra.jCComponents.xbrldm.instance;

import java.util.List;

/**
 * A tuple fact together with the facts it holds.
 */
public interface Tuple extends Fact {

	List<Fact> getChildren();

	void setChildren(List<Fact> children);
}
