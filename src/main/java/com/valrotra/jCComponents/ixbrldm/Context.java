package com.valrotra.jCComponents.ixbrldm;

/**
 * An xbrli:context inside ix:resources; it is an ordinary instance context.
 */
public interface Context extends com.valrotra.jCComponents.xbrldm.instance.Context {
}
