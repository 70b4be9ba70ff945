package com.valrotra.jCComponents.xbrldm.formula;

/**
 * An element under a rule node or rule set that is none of the formula aspect rules.
 */
public interface CustomAspect extends AbstractAspect {
}
