/*
 * Root processor that walks the API's Numerator iterator and hands each numerator to process, in
 * iteration order, one call each. An empty iterator results in no calls.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Numerator;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class NumeratorProcessor<R extends Numerator> extends AbstractRootProcessor<Numerator> {

	public NumeratorProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	/*
	 * Validate method
	 */
	public void validate() {

		// The cast requires getApi to return an IXBRLApi; any other type throws
		// ClassCastException.
		IXBRLApi api = (IXBRLApi) this.getApi();
		Iterator<Numerator> itr = api.getNumerator();

		while (itr.hasNext()) {
			Numerator numerator = itr.next();
			process(numerator);
		}

	}

	public int getIteratorPosition() {
		return 0;
	}
}
