package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.tbldm.Table;

/**
 * Holds the table vertex and everything its arcs reach in the network it is taken from.
 */
public class TableLinkNGraph<V extends NVertice, E extends NArc<V>> extends NGraph<V, E> implements TableLinkGraph<V, E> {

	private static final long serialVersionUID = 1L;

	private final V tableVertice;

	public TableLinkNGraph(Class edgeClass, V tableVertice, Graph<V, E> fromGraph) {
		super(edgeClass);
		this.tableVertice = tableVertice;
		setExtendedLinkRole(fromGraph.getExtendedLinkRole());
		addVertex(tableVertice);
		merge(fromGraph.getSubGraph(tableVertice));
	}

	@Override
	public Table getTable() {
		return (Table) tableVertice.getVertice();
	}

	@Override
	public V getTableVertice() {
		return tableVertice;
	}
}
