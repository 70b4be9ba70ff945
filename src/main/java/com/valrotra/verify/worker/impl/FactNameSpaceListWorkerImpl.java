/*
 * Declares no members; it only implements FactNamespaceListWorker.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.FactNamespaceListWorker;

public class  FactNameSpaceListWorkerImpl implements FactNamespaceListWorker {
}
