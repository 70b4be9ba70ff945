/*
 * Marker interface: extends Worker without declaring any methods of its own.
 */
package com.valrotra.verify.worker;

public interface ConceptDefLBWorker extends Worker {
}
