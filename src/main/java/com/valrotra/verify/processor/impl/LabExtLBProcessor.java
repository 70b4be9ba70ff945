/*
 * Iterates the non-standard label extended links from the XBRL API, passing each one to process
 * and counting them in index, so getIteratorPosition reports the zero-based position of the
 * current link. After the loop it logs the final index and the elapsed milliseconds.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.LabExtLBWorker;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LabExtLBProcessor<R extends ExtendedLink> extends AbstractRootProcessor<ExtendedLink>{
	/**
	 * Starts at -1 so the first increment makes it 0; after three links it holds 2, which is also
	 * what the count log prints.
	 */
	private int index = -1;
	private static final Logger logger = LogManager.getLogger(LabExtLBProcessor.class);
	public LabExtLBProcessor(Engine engine, LabExtLBWorker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(){
		XBRLApi api = (XBRLApi) getApi();
		Iterator<ExtendedLink> extendedLinks = api.getNonStandardExtendedLinks(LinkbaseType.labelLink);
		long start = System.currentTimeMillis();
		ExtendedLink extendedLink = null;
		while(extendedLinks.hasNext()){
			extendedLink = extendedLinks.next();
			// Incremented before process so downstream sees the position of the link being
			// processed.
			index++;
			process(extendedLink);
		}
		logger.info("count ::"+ index);
		logger.info("Label ExtendedLink Validation ....."+"/"+(System.currentTimeMillis()-start));

	}

	@Override
	public int getIteratorPosition() {
		return index;
	}

}
