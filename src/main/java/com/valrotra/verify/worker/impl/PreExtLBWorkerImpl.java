/*
 * Implements PreExtLBWorker with no members of its own, relying on ExtendedLinkWorkerImpl.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.PreExtLBWorker;

public class PreExtLBWorkerImpl extends ExtendedLinkWorkerImpl implements PreExtLBWorker {

	
	
}
