package com.valrotra.verify.worker;

/**
 * Marker interface extending Worker, with no methods of its own.
 */
public interface ConceptPreLBWorker extends Worker {
}
