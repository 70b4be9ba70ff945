/*
 * Walks every footnote link from the API and processes only the first link seen for each role. A
 * local set of roles tracks which roles have been seen during one validate call. The index field
 * counts every link read, including skipped ones, and is what getIteratorPosition reports.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.FootnoteLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.FootnoteWorker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FootnoteProcessor<R extends FootnoteLink> extends AbstractRootProcessor<FootnoteLink>{
	
	/**
	 * Starts at -1 and is raised before each link is read, so it holds the zero-based position of
	 * the current link. After three links it is 2.
	 */
	private int index = -1;
	private static final Logger logger = LogManager.getLogger(FootnoteProcessor.class);

	public FootnoteProcessor(Engine engine, FootnoteWorker worker) {		
		super(engine, worker);	
	}

	@Override
	public void validate() {		
		Set<String> extendedLinkSet = new HashSet<String>(10);
		XBRLApi api = (XBRLApi)this.getApi();
		Iterator<FootnoteLink> footnotes = api.getFootnoteLinks();
		long start = System.currentTimeMillis();
		while(footnotes.hasNext()){
			index++;
			FootnoteLink footnoteLink = footnotes.next();
			// Set.add returns false for a role already present, so later links sharing that role
			// are counted but not processed.
			if(extendedLinkSet.add(footnoteLink.getRole()))
				process(footnoteLink);			
		}
		// This logs the index, which is one less than the number of links read.
		logger.info("count ::"+index);
		logger.info("Footnote_validate ...../"+(System.currentTimeMillis() - start));		
	}

	@Override
	public int getIteratorPosition() {
		return index;
	}
}
