/*
 * Walks the non-standard extended links of the link linkbase type and passes the first link for
 * each distinct role to the inherited process call. When done it logs how many links were passed
 * on and how long the walk took.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GenExtLBProcessor<R extends ExtendedLink> extends AbstractRootProcessor<ExtendedLink> {
	/**
	 * Counts processed links starting from -1, so after n links it holds n - 1; for example, three
	 * distinct roles log "count ::2". It is never reset, so a second validate call continues from
	 * its last value.
	 */
	private int index = -1;
	private static final Logger logger = LogManager.getLogger(GenExtLBProcessor.class);

	public GenExtLBProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		// Holds the roles seen in this call only, and a link whose role is already present is
		// skipped. The capacity of 10 is only an initial sizing hint.
		Set<String> extendedLinkSet = new HashSet<String>(10);
		XBRLApi api = (XBRLApi) getApi();
		Iterator<ExtendedLink> extendedLinks = api.getNonStandardExtendedLinks(LinkbaseType.link);
		
		long start = System.currentTimeMillis();	
		
		ExtendedLink extendedLink = null;
		// The iterator is used without a null check, so the API must return one even when there
		// are no links.
		while (extendedLinks.hasNext()) {
			extendedLink = extendedLinks.next();
			if(extendedLinkSet.add(extendedLink.getRole())){
				index += 1;
				process(extendedLink);
			}
			
		}
		
		logger.info("count ::"+index);
		// The elapsed milliseconds cover only the loop, because start is taken after the iterator
		// was obtained.
		logger.info("Formula ExtendedLink Validation ...../" +(System.currentTimeMillis()-start));
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
