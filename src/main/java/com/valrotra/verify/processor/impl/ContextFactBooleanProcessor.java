/*
 * Pairs each context with the Boolean that the API's hasFact returns for it, and passes both to
 * process.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Context;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

public class ContextFactBooleanProcessor<R extends Context, S extends Boolean> extends AbstractSecProcessor<Context, Boolean> {

	public ContextFactBooleanProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Context context) {
		XBRLApi api = (XBRLApi) getApi();
		
		// Fetched on each call; no result is kept between contexts.
		Boolean check = api.hasFact(context);
		
		process(context, check);
		
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
