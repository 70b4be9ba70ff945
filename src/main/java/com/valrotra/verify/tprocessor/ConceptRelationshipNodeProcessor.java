/*
 * Relationship-node processor fixed to ConceptRelationshipNode; it declares no methods.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.ConceptRelationshipNode;

public interface ConceptRelationshipNodeProcessor
		extends
		RelationshipNodeProcessor<ConceptRelationshipNode> {
}
