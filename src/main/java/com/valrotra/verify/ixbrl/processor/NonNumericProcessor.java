/*
 * Root processor that walks the API's NonNumeric iterator and passes each fact to process, one
 * call per fact in iteration order. It takes no input of its own, and an empty iterator makes no
 * calls.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class NonNumericProcessor<R extends NonNumeric> extends AbstractRootProcessor<NonNumeric> {

	public NonNumericProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	/*
	 * Validate method
	 */
	public void validate() {

		// The cast requires getApi to return an IXBRLApi; any other type throws
		// ClassCastException.
		IXBRLApi api = (IXBRLApi) this.getApi();
		Iterator<NonNumeric> itr = api.getNonNumeric();

		while (itr.hasNext()) {
			NonNumeric nonNumeric = itr.next();
			process(nonNumeric);
		}

	}

	public int getIteratorPosition() {
		return 0;
	}

}
