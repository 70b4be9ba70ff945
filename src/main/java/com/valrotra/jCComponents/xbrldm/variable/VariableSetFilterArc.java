package com.valrotra.jCComponents.xbrldm.variable;

import com.valrotra.jCComponents.xbrldm.xlink.Arcs;

/**
 * variable:variableSetFilterArc: links a variable set to a filter that applies to all its fact
 * variables; complement inverts the filter.
 */
public interface VariableSetFilterArc extends Arcs {

	void setComplement(boolean complement);

	boolean getComplement();
}
