package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.ConceptDefLBWorker;

/**
 * Definition relationship worker; no rules are defined here.
 */
public class ConceptDefLBWorkerImpl implements ConceptDefLBWorker {

}
