/*
 * Empty interface extending Worker that declares no methods of its own.
 */
package com.valrotra.verify.worker;

public interface FactNamespaceListEmbeddedCmdWorker extends Worker {
   
}
