/*
 * Definition-node processor restricted to relationship nodes; it declares no methods.
 */
package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.RelationshipNode;

public interface RelationshipNodeProcessor<R extends RelationshipNode>
		extends
		DefinitionNodeProcessor<R> {

}
