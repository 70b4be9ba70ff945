package com.valrotra.jCComponents.ixbrldm;

/**
 * An ix:references element: its id and target document attributes.
 */
public interface References extends IXBRLEntity {

	String getIdAttrbute();

	String getTarget();
}
