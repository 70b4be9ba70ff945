/*
 * An empty implementation of FootnoteInstanceWorker that holds no state and adds no methods.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.verify.worker.FootnoteInstanceWorker;

public class FootnoteInstanceWorkerImpl implements FootnoteInstanceWorker {

}
