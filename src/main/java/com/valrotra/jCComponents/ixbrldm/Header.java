package com.valrotra.jCComponents.ixbrldm;

/**
 * An ix:header element.
 */
public interface Header extends IXBRLEntity {
}
