/*
 * Secondary processor that pairs a NonNumeric fact with its tuple. For a fact with a tuple
 * reference, it looks up the tuple by that id and passes both to process. Facts without a tuple
 * reference produce no call.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.jCComponents.ixbrldm.Tuple;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class NonNumericTupleProcessor<R extends NonNumeric, S extends Tuple>
		extends AbstractSecProcessor<NonNumeric, Tuple> {

	public NonNumericTupleProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(NonNumeric nonNumeric) {
		if(nonNumeric.getTupleRef()!=null) {	
            IXBRLApi api = (IXBRLApi) getApi();
            // The lookup result is forwarded as is, with no null check.
            Tuple tuple=api.getTupleByTupleId(nonNumeric.getTupleRef());
            process(nonNumeric, tuple);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
