package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.GenExtLBGraphWorker;

/**
 * <p>Check for actionable errors in framework nodes.</p>
 *
 */

public class GenExtLBGraphWorkerImpl extends GraphWorkerImpl implements GenExtLBGraphWorker {
}
