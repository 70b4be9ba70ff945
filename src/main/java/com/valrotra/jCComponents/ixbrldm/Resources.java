package com.valrotra.jCComponents.ixbrldm;

/**
 * An ix:resources element.
 */
public interface Resources extends IXBRLEntity {
}
