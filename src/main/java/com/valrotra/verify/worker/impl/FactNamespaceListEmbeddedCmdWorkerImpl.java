/*
 * An implementation of its worker interface that declares no members.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.FactNamespaceListEmbeddedCmdWorker;

public class FactNamespaceListEmbeddedCmdWorkerImpl implements FactNamespaceListEmbeddedCmdWorker {

}
