package com.valrotra.jCComponents.xbrldm.variable;

import com.valrotra.jCComponents.xbrldm.xlink.Arcs;

/**
 * variable:variableFilterArc: links a fact variable to a filter. complement inverts the filter;
 * cover makes the filter's aspects covered.
 */
public interface VariableFilterArc extends Arcs {

	void setComplement(boolean complement);

	boolean getComplement();

	void setCover(boolean cover);

	boolean getCover();
}
