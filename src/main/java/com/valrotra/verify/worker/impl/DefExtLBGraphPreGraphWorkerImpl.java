/*
 * Has only a no-argument constructor and adds no behaviour of its own to the interface it
 * implements.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.DefExtLBGraphPreGraphWorker;

public class DefExtLBGraphPreGraphWorkerImpl implements DefExtLBGraphPreGraphWorker {

	public DefExtLBGraphPreGraphWorkerImpl() {
		// Default Constructor
	}
	
}
