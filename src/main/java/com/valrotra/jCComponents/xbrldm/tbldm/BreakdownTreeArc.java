package com.valrotra.jCComponents.xbrldm.tbldm;

import com.valrotra.jCComponents.xbrldm.xlink.Arcs;

/**
 * breakdown-tree arc from a breakdown to a root definition node.
 */
public interface BreakdownTreeArc extends Arcs {
}
