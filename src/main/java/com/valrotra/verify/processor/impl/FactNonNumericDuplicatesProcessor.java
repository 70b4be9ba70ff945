/*
 * Checks facts without a unit, but only when the report has a non-empty xml:lang, passing each
 * with its group of duplicates to process. The report language is read once from the first
 * instance and stored in the score book under REPORTLANG. For a duplicate, the first member of its
 * group processes the whole group and marks every code in it as done, so the other members are
 * skipped. Non-duplicates are processed with an empty list.
 */
package com.valrotra.verify.processor.impl;

import com.valrotra.jCComponents.api.XBRLApi;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.verify.engine.Engine;
import com.valrotra.verify.processor.AbstractSecProcessor;
import com.valrotra.verify.worker.Worker;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FactNonNumericDuplicatesProcessor<R extends Fact, S extends Collection<Fact>>
		extends AbstractSecProcessor<Fact, Collection<Fact>> {

	private static Logger LOGGER  = LogManager.getLogger(FactNonNumericDuplicatesProcessor.class);
	
	/**
	 * Holds the unique codes of duplicate groups already handed to process. It is never cleared,
	 * so it spans every fact this processor sees.
	 */
	private Set<String> processedDuplicates = new HashSet<>();
	
	private String reportLang = null;
	
	public FactNonNumericDuplicatesProcessor(Engine engine, Worker worker) {
		super(engine, worker);
	}

	@Override
	public void validate(Fact r) {
		XBRLApi api =(XBRLApi)getApi();
		
		try {
			// If there is no instance, reportLang stays null and the lookup is tried again on the
			// next fact.
			if(reportLang==null) {
				Iterator<Instance> instances = api.getInstances();
				if(instances.hasNext()) {
					reportLang=instances.next().getXmllang();
					reportLang = reportLang == null ? "" : reportLang;
					getScoreBook().updateScore("REPORTLANG", reportLang);
				}
			}
		} catch(Exception e) {
			// Any failure sets an empty language, which turns the check off for all later facts.
			reportLang = "";
		}
		
		// A null or empty language skips every fact, as in a report with no xml:lang.
		if(r.getUnitRef() == null && reportLang != null && !reportLang.isEmpty()) {
			try {
				List<Fact> factGroup = Collections.emptyList();
				if(getScoreBook().isDuplicateFact(r.getUniqueCode())) {
					if (!processedDuplicates.contains(r.getUniqueCode())) {
						Set<String> groupedDuplicateFactCodes = getScoreBook().getGroupedDuplicateFactCodes(r.getUniqueCode());
						processedDuplicates.addAll(groupedDuplicateFactCodes);
						factGroup = api.getFactsByUniqueCode(groupedDuplicateFactCodes);
					} else {
						return;
					}
				}
				// Non-duplicates reach this call with the immutable empty list.
				process(r, factGroup);
			} catch (IOException e) {
				LOGGER.error("FactNonNumericDuplicatesProcessor validate() failed", e);
			}
		}
	}

	@Override
	public int getIteratorPosition() {
		return 0;
	}

}
