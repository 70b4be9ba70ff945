/*
 * Secondary processor that pairs a NonFraction fact with its tuple. For a fact with a tuple
 * reference, it looks up the tuple by that id and passes the pair to process. Facts without a
 * tuple reference produce no call.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class NonFractionTupleProcessor<R extends NonFraction, S extends Tuple>
		extends AbstractSecProcessor<NonFraction, Tuple> {

	public NonFractionTupleProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(NonFraction nonFraction) {
		if(nonFraction.getTupleRef()!=null) {	
            IXBRLApi api = (IXBRLApi) getApi();
            // Whatever the lookup returns is forwarded with no null check.
            Tuple tuple=api.getTupleByTupleId(nonFraction.getTupleRef());
            process(nonFraction, tuple);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
