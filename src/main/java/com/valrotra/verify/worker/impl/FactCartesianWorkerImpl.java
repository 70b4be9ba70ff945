/*
 * The class body is empty; it only implements FactCartesianWorker.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.FactCartesianWorker;

public class FactCartesianWorkerImpl implements FactCartesianWorker {
}
