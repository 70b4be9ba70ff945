/*
 * For each linkbase handed in, looks up all its extended links through the XBRL API and passes the
 * linkbase with that list to process in a single call, so downstream workers see the links as one
 * collection rather than one at a time.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Collection;
import java.util.List;

public class LinkbaseExtendedLinkProcessor<R extends Linkbase, S extends Collection<ExtendedLink>> extends 
AbstractSecProcessor<Linkbase, Collection<ExtendedLink>> {

	public LinkbaseExtendedLinkProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Linkbase linkbase) {
		XBRLApi api = (XBRLApi) getApi();
		List<ExtendedLink> links = api.getExtendedLinks(linkbase);
		process(linkbase, links);
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
