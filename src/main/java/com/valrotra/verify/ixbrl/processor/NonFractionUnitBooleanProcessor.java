/*
 * Checks that a NonFraction fact's unitRef resolves. When the fact names a unit and the API finds
 * no Unit for it, the fact goes to process paired with false. Found units and facts without a
 * unitRef make no call, so true is never sent.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.NonFraction;
import com.valrotra.jCComponents.ixbrldm.Unit;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class NonFractionUnitBooleanProcessor<R extends NonFraction, S extends Boolean>
		extends AbstractSecProcessor<NonFraction, Boolean> {

	public NonFractionUnitBooleanProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(NonFraction nonFraction) {
		String unitRef = nonFraction.getUnitRef();

		// A fact lacking a unitRef is not treated as a dangling reference.
		if (unitRef != null) {
			IXBRLApi api = (IXBRLApi) getApi();
			Unit unit = api.getUnitById(unitRef);
			if (unit == null) {
				this.process(nonFraction, false);
			}

		}

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
