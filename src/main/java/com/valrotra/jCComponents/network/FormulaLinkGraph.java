package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.variable.AbstractVariableSet;

/**
 * The subgraph of one variable set (formula or assertion): the variable set vertex and all that
 * its arcs reach.
 */
public interface FormulaLinkGraph<V extends NVertice, E extends NArc> extends GenericLinkGraph<V, E> {

	AbstractVariableSet getVariableSet();

	V getVariableSetVertice();
}
