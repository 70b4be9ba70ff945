package com.valrotra.jCComponents.network;

/**
 * An undirected view of a network, used to find undirected cycles.
 */
public interface UndirectedGraph<V extends NVertice, E extends NArc> extends org.jgrapht.UndirectedGraph<V, E> {

}
