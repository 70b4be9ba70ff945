/*
 * Walks every instance document the XBRL API exposes and passes each one in turn to process, so
 * downstream workers see instances in the iterator's order; getIteratorPosition reports 0
 * throughout rather than tracking the current instance.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class InstanceProcessor<R extends Instance> extends AbstractRootProcessor<Instance> {

	public InstanceProcessor(Engine engine, Worker worker){
		super(engine, worker);
	}

	
	@Override
	public void validate() {
		XBRLApi api = (XBRLApi) getApi();
		Iterator<Instance> itr = api.getInstances();
		while(itr.hasNext()) {
			Instance instance = itr.next();
			process(instance);
		}

	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
