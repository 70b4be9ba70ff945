/*
 * Declares PreExtLBGraphRoleRefWorker's implementation with no members of its own.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.PreExtLBGraphRoleRefWorker;

public class PreExtLBGraphRoleRefWorkerImpl implements PreExtLBGraphRoleRefWorker {

}
