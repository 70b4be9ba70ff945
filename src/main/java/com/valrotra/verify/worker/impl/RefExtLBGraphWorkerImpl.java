/*
 * Adds no members; behaviour comes entirely from GraphWorkerImpl.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.RefExtLBGraphWorker;

public class RefExtLBGraphWorkerImpl extends GraphWorkerImpl implements RefExtLBGraphWorker {

	
}
