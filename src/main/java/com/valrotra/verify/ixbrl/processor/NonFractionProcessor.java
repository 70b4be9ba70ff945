/*
 * Root processor that walks the API's NonFraction iterator and hands each fact to process, one
 * call per fact in iteration order. It takes no input of its own, and an empty iterator makes no
 * calls.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class NonFractionProcessor<R extends NonFraction> extends AbstractRootProcessor<NonFraction> {

	public NonFractionProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	/*
	 * Validate method
	 */
	public void validate() {

		// The cast requires getApi to return an IXBRLApi; any other type throws ClassCastException
		// here.
		IXBRLApi api = (IXBRLApi) this.getApi();
		Iterator<NonFraction> itr = api.getNonFraction();

		while (itr.hasNext()) {
			NonFraction nfraction = itr.next();
			process(nfraction);
		}

	}

	public int getIteratorPosition() {
		return 0;
	}

}
