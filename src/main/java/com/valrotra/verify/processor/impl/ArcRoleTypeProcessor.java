/*
 * Runs the worker's rules on each non-standard arcrole type the XBRL API lists. Whenever the group
 * changes, it first stores that group's schema target namespace in the score book under the group
 * identifier followed by targetNamespace. getIteratorPosition exposes the running count as a
 * zero-based position.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.schema.Schema;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.ArcRoleTypeWorker;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ArcRoleTypeProcessor<R extends ArcroleType> extends AbstractRootProcessor<ArcroleType>{
	
	/**
	 * Starts at -1 and grows by one before each process call, so getIteratorPosition returns 0
	 * during the first call; validate does not reset it.
	 */
	private int index = -1;
	private static final Logger logger = LogManager.getLogger(ArcRoleTypeProcessor.class);
	
	public ArcRoleTypeProcessor(Engine engine,ArcRoleTypeWorker worker) {
		super(engine, worker);
	}
	
	public void validate() {
		long start = System.currentTimeMillis();
		ArcroleType arcroleType = null;
		String groupidentifier = null;
		XBRLApi api = (XBRLApi)this.getApi();
		for (Iterator<ArcroleType> it = api.getNonStandardArcRoleTypes(); it.hasNext(); ){			
			arcroleType = it.next();
			// Compares with the previous type's group only, and groupidentifier starts null, so
			// the first type always triggers a write; groups A, A, B, A write A, B, A.
			if(!arcroleType.getGroupIdentifier().equals(groupidentifier)){
				groupidentifier = arcroleType.getGroupIdentifier();
				Schema schema = api.getSchema(groupidentifier);
				getScoreBook().updateScore(groupidentifier+ "targetNamespace",schema.getTargetNamespace(),getWorker());
			}
			index ++;
			process(arcroleType);
		}
		logger.info("ArcRoleType count ::"+index);
		logger.info("ArcRoleType_validate ...../"+(System.currentTimeMillis() - start));
	}
	
	@Override
	public int getIteratorPosition() {
		return index;
	}	
		
}
