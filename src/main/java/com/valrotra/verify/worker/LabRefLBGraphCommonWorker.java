/*
 * Has no members, and LabExtLBGraphWorker inherits it only as an extra type.
 */
package com.valrotra.verify.worker;

public interface LabRefLBGraphCommonWorker extends Worker {

}
