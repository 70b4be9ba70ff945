/*
 * Checks that a NonNumeric fact's contextRef resolves to a Context. Only a named context that the
 * API cannot find is reported, as process(fact, false). A fact with no contextRef, or whose
 * context is found, is passed over.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Context;
import com.valrotra.jCComponents.ixbrldm.NonNumeric;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class NonNumericContextBooleanProcessor<R extends NonNumeric, S extends Boolean>
		extends AbstractSecProcessor<NonNumeric, Boolean> {

	public NonNumericContextBooleanProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(NonNumeric nonNumeric) {
		String contextRef = nonNumeric.getContextRef();

		if (contextRef != null) {
			IXBRLApi api = (IXBRLApi) getApi();
			Context context = api.getContextById(contextRef);
			// For example, contextRef "c1" with no Context "c1" gives one call with false; if "c1"
			// exists, nothing is sent.
			if (context == null) {
				this.process(nonNumeric, false);
			}
		}

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
