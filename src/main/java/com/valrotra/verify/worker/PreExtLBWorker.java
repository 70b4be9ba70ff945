/*
 * Adds no methods, giving ExtendedLinkWorker implementers a separate type.
 */
package com.valrotra.verify.worker;

public interface PreExtLBWorker extends ExtendedLinkWorker {

}
