/*
 * Root processor that hands each References element from the API to process in list order. When
 * the list is empty, it makes a single call with null instead, so process is still invoked once.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.References;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class ReferenceProcessor<R extends References> extends AbstractRootProcessor<References> {

	public ReferenceProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	/**
	 * In case of no References ("link:references /> tag") process method with null
	 * value
	 */
	@Override
	public void validate() {

		IXBRLApi api = (IXBRLApi) this.getApi();

		List<References> referenceList = api.getReferences();

		// For example, zero references give one call with null, while three references give three
		// calls and never a null one.
		if (referenceList.isEmpty()) {
			process(null);
		} else {
			for (References reference : referenceList) {
				process(reference);
			}
		}

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
