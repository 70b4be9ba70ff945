package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.OIMApi;
import com.valrotra.jCComponents.api.OIMApiImpl;
import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.oim.generationRequest.FatalErrorHandlingMode;
import com.valrotra.jCComponents.util.NoSuchPropertyException;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;

/**
 * 
 *         Used to generate the OIM JSON for the processed XBRL instance
 * 
 * @param <R>
 */
public class OimJSONProcessor<R> extends AbstractRootProcessor<Object> {

	public OimJSONProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		// Under oimErrorHandling TERMINATE a report with errors in its XBRL trace gets no OIM JSON.
		final ErrorTrace<?, ?> xbrl = getErrorHamper().getHamper().get(Specification.XBRL);
		if (FatalErrorHandlingMode.TERMINATE == getScoreBook().fetchScore("Property.oimErrorHandling") && xbrl != null && xbrl.getErrorCount() > 0) {
			return;
		}
		try {
			OIMApi oimApi = new OIMApiImpl();
			oimApi.createOIMJson((XBRLApi) getApi(), getScoreBook().getVeeryPolicy().getErrorHamperRepo());
			// A root processor has no element to hand on, so a placeholder object is passed. It is
			// reached only after the JSON is created without an exception.
			process(new Object());// this is dummy
		} catch (IOException | NoSuchPropertyException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
