/*
 * Walks every fact from the API in order and passes each to process, exposing its zero-based
 * position through getIteratorPosition. Before the loop it resets FACT_QNAME_SET in the score book
 * to an empty set. Before each fact it records under LAST_FACT whether that fact is the final one.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractRootProcessor;
import com.valrotra.verify.worker.FactWorker;

import java.util.HashSet;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FactProcessor<R extends Fact> extends AbstractRootProcessor<Fact> {

	/**
	 * -1 means no fact has been taken yet. After a run it stays at the last position, which is the
	 * fact count minus one.
	 */
	private int index = -1;
	private static final Logger logger = LogManager.getLogger(FactProcessor.class);
	public static final String LAST_FACT="LAST_FACT";
	public static final String FACT_QNAME_SET = "FACT_QNAME_SET";
	public static final String REPORTING_PERIOD_END_DATE_VALUE = "REPORTING_PERIOD_END_DATE_VALUE";
	public static final String LEI_IDENTIFIER_VALUE = "LEI_IDENTIFIER_VALUE";
	public static final String ISSUER_NAME_VALUE = "ISSUER_NAME_VALUE";

	public FactProcessor(Engine engine, FactWorker factWorker) {
		super(engine, factWorker);
	}

	/*
	 * Retrieve facts one by one from API and process
	 */
	public void validate() {
		Iterator<Fact> facts = null;

		XBRLApi api = (XBRLApi) getApi();
		facts = api.getFacts();
		long start = System.currentTimeMillis();
		Fact fact = null;
		// A fresh set on each run keeps names from an earlier run out of this one.
		getScoreBook().updateScore(FACT_QNAME_SET,new HashSet<>());
		index = -1;
		while (facts.hasNext()) {
			// Starts at -1, so the first fact has index 0.
			index++;
			fact = facts.next();
			// This is set before process, so downstream workers can tell which fact is last; for
			// example, it is true only for the third of three facts.
			getScoreBook().updateScore(LAST_FACT, Boolean.valueOf((!facts.hasNext())));
			process(fact);
		}
		// index + 1 is the number of facts, so a report with no facts logs 0.
		logger.info("Fact count ::" + (index + 1));

		logger.info("Fact_validate ...../" + (System.currentTimeMillis() - start) + " ms");
	}

	@Override
	public int getIteratorPosition() {
		return index;
	}

	

}
