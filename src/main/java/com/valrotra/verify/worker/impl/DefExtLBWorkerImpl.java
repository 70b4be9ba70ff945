/*
 * Supplies DefExtLBWorker entirely through methods inherited from ExtendedLinkWorkerImpl, adding
 * none.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.DefExtLBWorker;

public class DefExtLBWorkerImpl extends ExtendedLinkWorkerImpl implements
        DefExtLBWorker {

}
