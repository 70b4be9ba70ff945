/*
 * Feeds every linkbase the XBRL API lists to process, one by one.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinkbaseProcessor<R extends Linkbase> extends AbstractRootProcessor<Linkbase> {

	private static final Logger LOGGER = LogManager.getLogger(LinkbaseProcessor.class);

	public LinkbaseProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		// getLinkbases may throw IOException; it is logged, and because the loop sits inside the
		// try, no linkbase is processed after a failure.
		try {
			XBRLApi api = (XBRLApi) getApi();
			for (Linkbase linkbase : api.getLinkbases()) {
				process(linkbase);
			}
		} catch (IOException e) {
			LOGGER.error(e, e);
		}
	}

	@Override
	public int getIteratorPosition() {
		// Fixed at 0; the position within the linkbase list is not tracked.
		return 0;
	}
}
