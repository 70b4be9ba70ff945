/*
 * Supplies DefGraphLocWorker entirely through behaviour inherited from GraphLocWorkerImpl.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.DefGraphLocWorker;

public class DefGraphLocWorkerImpl extends GraphLocWorkerImpl implements
        DefGraphLocWorker {
}
