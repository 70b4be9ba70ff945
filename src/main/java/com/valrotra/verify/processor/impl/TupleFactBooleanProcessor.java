/*
 * For each fact, looks up the facts the API lists under its unique code as a tuple and calls
 * process(fact, true) only when that list is null or empty.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TupleFactBooleanProcessor<R extends Fact, S extends Boolean> extends AbstractSecProcessor<Fact, Boolean> {
	
	private static Logger LOGGER = LogManager.getLogger(TupleFactBooleanProcessor.class);

	public TupleFactBooleanProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Fact fact) {
		XBRLApi api = (XBRLApi) getApi();
		try {
			List<Fact> tupleFact = api.getFactsFromTuple(fact.getUniqueCode());
			// A fact with at least one child fact causes no call, and false is never sent; an
			// IOException is logged and likewise skips process.
			if (tupleFact == null || tupleFact.isEmpty()) {
				process(fact, true);
			}
		} catch (IOException e) {
			LOGGER.error(e,e);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
