package com.valrotra.jCComponents.network;

/**
 * The subgraph of a generic link network that starts at one variable set or table.
 */
public interface GenericLinkGraph<V extends NVertice, E extends NArc> extends Graph<V, E> {

}
