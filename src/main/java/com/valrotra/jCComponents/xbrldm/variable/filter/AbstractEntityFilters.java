package com.valrotra.jCComponents.xbrldm.variable.filter;

/**
 * Entity identifier filters; their tests and values may refer to variables.
 */
public interface AbstractEntityFilters extends AbstractFilter, DependancyContainer {
}
