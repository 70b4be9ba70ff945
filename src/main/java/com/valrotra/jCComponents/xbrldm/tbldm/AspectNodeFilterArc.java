package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xlink.Arcs;

/**
 * aspect-node-filter arc from an aspect node to a filter; complement inverts the filter.
 */
public interface AspectNodeFilterArc extends Arcs {

	boolean getComplement();

	void setComplement(boolean complement);
}
