package com.valrotra.jCComponents.ixbrldm;

/**
 * An xbrli:unit inside ix:resources; it is an ordinary instance unit.
 */
public interface Unit extends com.valrotra.jCComponents.xbrldm.instance.Unit {
}
