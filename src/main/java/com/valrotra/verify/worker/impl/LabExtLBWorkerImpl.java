/*
 * Adds nothing of its own; all behavior comes from ExtendedLinkWorkerImpl.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.LabExtLBWorker;

public class LabExtLBWorkerImpl extends ExtendedLinkWorkerImpl implements LabExtLBWorker {
	public LabExtLBWorkerImpl(){
	}

}
