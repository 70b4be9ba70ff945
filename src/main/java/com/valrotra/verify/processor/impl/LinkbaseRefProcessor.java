/*
 * For each linkbaseRef from the XBRL API, records in the score book whether it points to a
 * linkbase file and then processes it.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.LinkbaseRefWorker;

import java.util.List;

public class LinkbaseRefProcessor<R extends LinkbaseRef> extends AbstractRootProcessor<LinkbaseRef> {

	/**
	 * Score key under which the result of isLinkbaseFile is stored.
	 */
	public static final String FILE_REF_STATUS_KEY = "isLinkbaseRefPointToLinkbase";

	public LinkbaseRefProcessor(Engine engine, LinkbaseRefWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		XBRLApi api = (XBRLApi) getApi();
		List<LinkbaseRef> linkbaseRef = api.getLinkbaseRef();
		for (LinkbaseRef lbref : linkbaseRef) {
			// Scored before process so that workers handling this ref can read the status computed
			// for it.
			getScoreBook().updateScore(FILE_REF_STATUS_KEY, api.isLinkbaseFile(lbref), worker);
			process(lbref);
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
