package com.valrotra.jCComponents.ixbrldm;

/**
 * An ix:exclude element; the parent element is the local name of the element that holds it.
 */
public interface Exclude extends IXBRLEntity {

	String getParentElement();
}
