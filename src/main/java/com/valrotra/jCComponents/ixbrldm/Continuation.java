package com.valrotra.jCComponents.ixbrldm;

/**
 * An ix:continuation: its id and, when the text goes on further, the id of the next
 * continuation (continuedAt).
 */
public interface Continuation extends IXBRLEntity {

	String getIdAttrbute();

	String getContinuedAt();
}
