/*
 * A marker interface extending Worker that declares no methods.
 */
package com.valrotra.verify.worker;

public interface FootnoteInstanceWorker extends Worker {

}
