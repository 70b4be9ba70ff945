/*
 * Inherits all locator handling from GraphLocWorkerImpl unchanged, exposing it through the
 * CustomExtLBGraphVerticeWorker interface.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.CustomExtLBGraphVerticeWorker;

public class CustomExtLBGraphVerticeWorkerImpl extends GraphLocWorkerImpl
		implements CustomExtLBGraphVerticeWorker {

	public CustomExtLBGraphVerticeWorkerImpl() {
		// Default Constructor
	}

}
