package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xlink.Arcs;

/**
 * table-breakdown arc from a table to a breakdown on one axis.
 */
public interface TableBreakdownArc extends Arcs {

	Axis getAxis();

	void setAxis(Axis axis);
}
