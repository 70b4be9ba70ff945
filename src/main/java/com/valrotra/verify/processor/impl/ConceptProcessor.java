/*
 * Root step that walks the API's non-standard concepts and hands each one to process. Before each
 * concept is processed, it records on the score book whether that concept is the last one. It
 * counts the concepts and logs the count and the elapsed time once the loop ends.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.Worker;

import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConceptProcessor<R extends Concept> extends AbstractRootProcessor<Concept> {
	/**
	 * Counts concepts across every validate call on this instance and is never reset, so running
	 * validate twice logs the sum of both runs.
	 */
	private int index=0;
	
	private static final Logger logger = LogManager.getLogger(ConceptProcessor.class);
	
	public static final String LAST_CONCEPT="LAST_CONCEPT";
	
	public ConceptProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate() {
		XBRLApi api = (XBRLApi)getApi();
		
		Iterator<Concept> concepts = api.getNonStandardConcepts();
		long start = System.currentTimeMillis();
		Concept concept = null;
		while (concepts.hasNext()) {
			
			this.index++;
			
			concept = concepts.next();
			
			// hasNext is checked after next, so the flag is true only for the final concept; with
			// three concepts it reads false, false, true. It is set before process, so it already
			// holds the value for the concept being processed.
			getScoreBook().updateScore(LAST_CONCEPT, !concepts.hasNext());
			
			process(concept);
			
		}
		logger.info("concept count... "+index);
		// Milliseconds spent walking and processing all concepts, measured from just before the
		// loop.
		logger.info("Concepts_validate ...../"+ (System.currentTimeMillis() - start));
	}


	@Override
	public int getIteratorPosition() {
		return 0;
	}
}
