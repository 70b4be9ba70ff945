package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xlink.Arcs;

/**
 * table-filter arc from a table to a filter; complement inverts the filter.
 */
public interface TableFilterArc extends Arcs {

	boolean getComplement();

	void setComplement(boolean complement);
}
