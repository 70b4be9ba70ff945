/*
 * Declares no methods, so it only marks implementers as a Worker subtype.
 */
package com.valrotra.verify.worker;

public interface PreExtLBGraphRoleRefWorker extends Worker {

}
