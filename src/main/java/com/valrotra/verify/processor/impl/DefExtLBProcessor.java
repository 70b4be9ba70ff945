/*
 * Walks the non-standard extended links of the definition link base and processes the first link
 * for each role. It then logs how many were processed and how long the walk took.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.DefExtLBWorker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefExtLBProcessor<R extends ExtendedLink> extends AbstractRootProcessor<ExtendedLink> {

	/**
	 * Starts at -1 and rises once per processed link, so after a first call that processes three
	 * roles it is 2; it is not reset between calls.
	 */
	private int index = -1;
	private static final Logger logger = LogManager.getLogger(DefExtLBProcessor.class);
	public DefExtLBProcessor(Engine engine, DefExtLBWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		// Local to the call, so the same role is processed again on a later validate call.
		Set<String> extendedLinkSet = new HashSet<>(10);
			XBRLApi api = (XBRLApi) getApi();
			Iterator<ExtendedLink> extendedLinks = api.getNonStandardExtendedLinks(LinkbaseType.definitionLink);
			long l = System.currentTimeMillis();
			ExtendedLink extendedLink = null;
			while (extendedLinks.hasNext()) {
				extendedLink = extendedLinks.next();
				if (extendedLinkSet.add(extendedLink.getRole())) {
					index++;
					process(extendedLink);
				}

			}
			// Logs index, which on a first call is one less than the number of links processed.
			logger.info("count ::" + index);
			logger.info("Defination ExtendedLink Validation ...../" + (System.currentTimeMillis() - l));
	}

	@Override
	public int getIteratorPosition() {
		return index;
	}
}
