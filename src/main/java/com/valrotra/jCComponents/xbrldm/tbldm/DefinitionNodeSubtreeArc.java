package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xlink.Arcs;

/**
 * definition-node-subtree arc from a definition node to a child node.
 */
public interface DefinitionNodeSubtreeArc extends Arcs {
}
