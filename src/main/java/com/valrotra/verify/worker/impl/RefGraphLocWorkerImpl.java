/*
 * Adds no members; behaviour comes entirely from GraphLocWorkerImpl.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.RefGraphLocWorker;

public class RefGraphLocWorkerImpl extends GraphLocWorkerImpl implements RefGraphLocWorker{

}
