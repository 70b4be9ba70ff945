/*
 * Walks all extended links from the API and processes each one. Before each, it records in the
 * score book under LAST_LINK_BASE_TYPE whether the current link is the final one.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

public class ExtendedLinkProcessor<R extends ExtendedLink> extends AbstractRootProcessor<ExtendedLink> {

	public static final String LAST_LINK_BASE_TYPE = "lastLinkBaseType";
	
	public ExtendedLinkProcessor(Engine engine,Worker worker) {
		super(engine,worker);
	}


	@Override
	public void validate() {
		XBRLApi xbrlApi=(XBRLApi)getApi();
		Iterator<ExtendedLink> extendedLinks =  xbrlApi.getExtendedLinks();
		ExtendedLink extendedLink = null;
		while (extendedLinks.hasNext()) {
			extendedLink = extendedLinks.next();
			// This is set before process so workers can read it while handling the link. For
			// example, with three links the stored values are false, false, true.
			getScoreBook().updateScore(LAST_LINK_BASE_TYPE, !extendedLinks.hasNext() );
			process(extendedLink);
		}
	}


	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
