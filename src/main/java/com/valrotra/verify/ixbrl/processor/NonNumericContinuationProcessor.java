/*
 * For a NonNumeric fact whose continuedAt attribute is set, fetches the Continuation with that id
 * and passes the fact and continuation to process. Facts that are not continued produce no call.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Continuation;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class NonNumericContinuationProcessor<R extends NonNumeric, S extends Continuation>
		extends AbstractSecProcessor<NonNumeric, Continuation> {

	public NonNumericContinuationProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(NonNumeric nonNumeric) {
		String contAt = nonNumeric.getContinuedAt();
		if(contAt!=null) {
		  IXBRLApi api = (IXBRLApi) getApi();
		  // The lookup result is forwarded with no null check, so an id naming no continuation
		  // still reaches process.
		  Continuation continuation = api.getContinuationById(contAt);
		  process(nonNumeric, continuation);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
