/*
 * Implements FactConceptLinkbaseTypeWorker with no members of its own.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.FactConceptLinkbaseTypeWorker;

public class FactConceptLinkbaseTypeWorkerImpl implements FactConceptLinkbaseTypeWorker {

}
