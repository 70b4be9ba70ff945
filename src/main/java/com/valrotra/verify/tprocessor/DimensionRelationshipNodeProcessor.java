/*
 * Relationship-node processor fixed to DimensionRelationshipNode; it declares no methods.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.DimensionRelationshipNode;

public interface DimensionRelationshipNodeProcessor
		extends
		RelationshipNodeProcessor<DimensionRelationshipNode> {

}
