/*
 * Looks up the namespaces declared by the fact's instance group and passes the fact with that list
 * to process, for every fact without filtering.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.List;

public class FactNameSpaceListProcessor<R extends Fact, S extends List<Namespace>> extends AbstractSecProcessor<Fact, List<Namespace>>{
	
	public FactNameSpaceListProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Fact fact) {
		XBRLApi api = (XBRLApi) getApi();
		// The list is fetched again for each fact rather than cached, so the group identifier
		// picks the right instance each time.
		List<Namespace> namespaceList = api.getInstanceNamespaces(fact.getGroupIdentifier());
		process(fact, namespaceList);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
