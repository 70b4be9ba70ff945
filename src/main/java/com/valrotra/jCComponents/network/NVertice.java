package com.valrotra.jCComponents.network;

import com.valrotra.jCComponents.xbrldm.xlink.Vertice;

/**
 * A vertex of a network: wraps the locator or resource it was built from.
 */
public interface NVertice {

	Vertice getVertice();
}
