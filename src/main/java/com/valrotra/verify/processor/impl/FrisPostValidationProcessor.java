/*
 * Reprocesses every instance the API returns after validation, but only when errors were recorded
 * under the FRTA specification in the shared error hamper.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.woods.ErrorTrace;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.utils.Specification;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class FrisPostValidationProcessor<R extends Instance> extends AbstractRootProcessor<Instance> {

	public FrisPostValidationProcessor(Engine engine, Worker worker) {
		super(engine, worker);

	}

	@Override
	public void validate() {
		// Instances are reprocessed only when an FRTA error trace exists and holds at least one
		// error. Otherwise nothing runs.
		ErrorTrace et = this.getErrorHamper().getHamper().get(Specification.FRTA);
		if(et!=null && et.getErrorCount()>0){
			// getApi must return an XBRLApi here, or the cast throws ClassCastException.
			XBRLApi api = (XBRLApi)this.getApi();
			Iterator<Instance> itr = api.getInstances();
			
			// Instances go to process one at a time, in the iterator's order.
			while(itr.hasNext())
				process(itr.next());			
		}
		
	}

	@Override
	public int getIteratorPosition() {
		// Fixed value that does not depend on any processor state.
		return 0;
	}

}
