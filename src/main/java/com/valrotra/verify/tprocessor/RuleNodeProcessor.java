package com.valrotra.verify.tprocessor;

import com.valrotra.jCComponents.xbrldm.tbldm.RuleNode;

/**
 * The processor of a rule node; it holds the labels of the node.
 */
public interface RuleNodeProcessor extends DefinitionNodeProcessor<RuleNode>, Labeled {
}
