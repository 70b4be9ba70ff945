/*
 * Adds no methods, so it only gives ExtendedLinkWorker implementers a distinct type.
 */
package com.valrotra.verify.worker;

public interface LabExtLBWorker extends ExtendedLinkWorker {

}
