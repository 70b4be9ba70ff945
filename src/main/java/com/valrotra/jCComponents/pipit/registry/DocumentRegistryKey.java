package com.valrotra.jCComponents.pipit.registry;

/**
 * Key under which documents are registered; implementations define equals and hashCode.
 */
public interface DocumentRegistryKey {
}
