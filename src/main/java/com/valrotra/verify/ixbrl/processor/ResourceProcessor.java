/*
 * Root processor that fetches the full Resources list from the API and passes it to process in one
 * call. Unlike ReferenceProcessor, it neither iterates the list nor treats an empty list as a
 * special case.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.Resources;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class ResourceProcessor<R extends List<Resources>> extends AbstractRootProcessor<List<Resources>> {

	public ResourceProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	/*
	 * Validate Method
	 */
	@Override
	public void validate() {

		IXBRLApi api = (IXBRLApi) this.getApi();

		List<Resources> resourcesList = api.getResources();

		process(resourcesList);

	}

	public int getIteratorPosition() {
		return 0;
	}

}
