/*
 * Walks the non-standard calculation extended links and runs process on the first link found for
 * each distinct role. Processing lags by one: a new role's link is held as pending and processed
 * only when the next new role appears, so the last one is handled after the loop, where the score
 * book flag is set before its process call.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.CalcExtLBWorker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalcExtLBProcessor<R extends ExtendedLink> extends AbstractRootProcessor<ExtendedLink> {
	
	private int index = -1;
	private static final Logger logger = LogManager.getLogger(CalcExtLBProcessor.class);
	/**
	 * Roles already met; a link whose role is in this set is ignored.
	 */
	private Set<String> extendedLinkSet = new HashSet<>(10);
	
	public CalcExtLBProcessor (Engine engine,CalcExtLBWorker worker) {
		super(engine,worker);
	}
	
	public void validate() {
		XBRLApi api = (XBRLApi)this.getApi();
		Iterator<ExtendedLink> extendedLinks = api.getNonStandardExtendedLinks(LinkbaseType.calculationLink);
		long start = System.currentTimeMillis();
		ExtendedLink extendedLink = null;
		ExtendedLink pending = null;
		while(extendedLinks.hasNext()){
			extendedLink = extendedLinks.next();
			// Example: roles A, A, B, C give process(A) when B is met, process(B) when C is met,
			// and process(C) after the loop, with index ending at 2.
			if(extendedLinkSet.add(extendedLink.getRole())){
				if(pending != null){
					index++;
					process(pending);
				}
				pending = extendedLink;
			}				
		}
		if(pending != null){
			index++;
			// The flag is set only for the last link that is processed.
			this.getScoreBook().updateScore("chkFT4_NameSpace__Flag"+pending.getGroupIdentifier(), true,this.getWorker());
			process(pending);
		}
		logger.info("count ::"+index);
		logger.info("Calculation ExtendedLink Validation ...../"+(System.currentTimeMillis() - start));
	}
	
	@Override
	public int getIteratorPosition() {
		return index;
	}
}
