/*
 * Secondary processor typed over a NonNumeric fact and a Boolean. It is built from the engine and
 * worker like the other processors here.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class NonNumericDuplicateIdProcessor<R extends NonNumeric, S extends Boolean>
		extends AbstractSecProcessor<NonNumeric, Boolean> {

	public NonNumericDuplicateIdProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public int getIteratorPosition() {
		// Fixed at 0, the same value each processor in this package returns.
		return 0;
	}

	@Override
	public void validate(NonNumeric nonNumeric) {
		IXBRLApi api = (IXBRLApi) getApi();
		api.getIXBRLEntityById("duplicateID");
	}

}
