/*
 * Root processor that fetches the API's reference-resource entity list and passes it whole to
 * process in a single call. Downstream steps therefore see the whole list at once rather than one
 * entity at a time.
 */
package com.valrotra.verify.ixbrl.processor;

import com.valrotra.jCComponents.api.IXBRLApi;
import com.valrotra.jCComponents.ixbrldm.IXBRLEntity;
import com.valrotra.verify.ixbrl.IXBRLEngine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class ReferenceResourceEntityProcessor<R extends List<IXBRLEntity>>
		extends AbstractRootProcessor<List<IXBRLEntity>> {

	public ReferenceResourceEntityProcessor(IXBRLEngine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		IXBRLApi api = (IXBRLApi) this.getApi();
		process(api.getReferenceResourceEntityList());
	}

	public int getIteratorPosition() {
		return 0;
	}

}
