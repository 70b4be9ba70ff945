/*
 * Binds DefExtLBGraphWorker to behaviour inherited from GraphWorkerImpl, adding nothing.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.DefExtLBGraphWorker;

public class DefExtLBGraphWorkerImpl extends GraphWorkerImpl implements
        DefExtLBGraphWorker {
  
}
