/*
 * Implements ConceptPreLBWorker with no members of its own.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.ConceptPreLBWorker;

public class ConceptPreLBWorkerImpl implements ConceptPreLBWorker {

}
