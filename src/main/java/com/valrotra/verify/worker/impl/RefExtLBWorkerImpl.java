/*
 * Adds no members; behaviour comes entirely from ExtendedLinkWorkerImpl.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.RefExtLBWorker;

public class RefExtLBWorkerImpl extends ExtendedLinkWorkerImpl implements RefExtLBWorker {

}
