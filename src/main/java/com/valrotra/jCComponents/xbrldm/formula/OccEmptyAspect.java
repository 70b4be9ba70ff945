package com.valrotra.jCComponents.xbrldm.formula;

/**
 * formula:occEmpty rule: the segment or scenario is emptied.
 */
public interface OccEmptyAspect extends AbstractOccAspect {
}
