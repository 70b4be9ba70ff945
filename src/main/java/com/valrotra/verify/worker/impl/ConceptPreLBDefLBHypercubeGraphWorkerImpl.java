/*
 * Implements ConceptPreLBDefLBHypercubeGraphWorker with no members of its own.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.ConceptPreLBDefLBHypercubeGraphWorker;

public class ConceptPreLBDefLBHypercubeGraphWorkerImpl implements ConceptPreLBDefLBHypercubeGraphWorker {

}
