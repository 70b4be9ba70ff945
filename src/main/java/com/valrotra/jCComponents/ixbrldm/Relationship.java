package com.valrotra.jCComponents.ixbrldm;

import java.util.List;

/**
 * An ix:relationship: the ids it links from and to, and the target document it belongs to.
 */
public interface Relationship extends IXBRLEntity {

	List<String> getFromRefs();

	List<String> getToRefs();

	String getInlineXbrlTarget();
}
