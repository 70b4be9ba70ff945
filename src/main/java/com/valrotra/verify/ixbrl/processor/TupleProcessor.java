/*
 * Root processor that walks every Tuple from the API and passes each to process in iteration
 * order. Before each call, it fills in the hasContent flag when the flag is unset and the tuple
 * has an id.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class TupleProcessor<R extends Tuple> extends AbstractRootProcessor<Tuple> {

	public TupleProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		IXBRLApi api = (IXBRLApi) this.getApi();
		Iterator<Tuple> iterator = api.getTuple();

		while (iterator.hasNext()) {
			Tuple tuple = iterator.next();
			// The flag is set before process so that later steps see the updated value. A tuple
			// already marked as having content, or one lacking an id, keeps its current flag and
			// skips the API lookup.
			if (!tuple.hasContent() && tuple.getTupleID() != null) {
				 tuple.setHasContent(api.isIXBRLElementFoundForTupleRef(tuple.getTupleID()));
			}
			this.process(tuple);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
