/*
 * Inherits all arc handling from GraphArcsWorkerImpl unchanged, exposing it through the
 * CustomExtLBGraphArcWorker interface.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.CustomExtLBGraphArcWorker;

public class CustomExtLBGraphArcWorkerImpl extends GraphArcsWorkerImpl
		implements CustomExtLBGraphArcWorker {

	public CustomExtLBGraphArcWorkerImpl() {
		// Default Constructor
	}

}
