package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.tbldm.Table;

/**
 * The subgraph of one table: the table vertex and all that its arcs reach.
 */
public interface TableLinkGraph<V extends NVertice, E extends NArc> extends GenericLinkGraph<V, E> {

	Table getTable();

	V getTableVertice();
}
