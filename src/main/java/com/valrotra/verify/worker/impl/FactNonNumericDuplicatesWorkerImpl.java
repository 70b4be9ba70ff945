package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.FactNonNumericDuplicatesWorker;

import java.util.Collection;

/**
 * The Class FactNonNumericDuplicatesWorkerImpl.
 * 
 */
public class FactNonNumericDuplicatesWorkerImpl implements FactNonNumericDuplicatesWorker {

	/**
	 * Without duplicates, the fact's own xml:lang must equal REPORTLANG. With duplicates, a single
	 * duplicate in that language passes. Otherwise one error is lodged per duplicate, each
	 * carrying the checked fact's values and position.
	 */
	@Override
	public void chkESEF42Actionable(Fact fact, 
			Collection<Fact> duplicates, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {

		// REPORTLANG must be present as a String. A null value throws at the equals call.
		final String reportLang = (String) scoreBook.fetchScore("REPORTLANG");

		if (duplicates.isEmpty()) { // no duplicates present, check language
			if (!reportLang.equals(fact.getXmllang())) {
				errorHamper.lodgeError(rules[0],
						new String[] { fact.getLocalName(), fact.getContextRef(), fact.getReportValue(),
								fact.getXmllang(), reportLang },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
			}
		} else { // check at least one instance of duplicate facts is tagged in reporting language
			for (Fact f : duplicates) {
				if (reportLang.equals(f.getXmllang())) {
					return; // as soon as one acceptable instance is found no errors are logged
				}
			}
			for (Fact f : duplicates) {
				errorHamper.lodgeError(rules[0],
						new String[] { fact.getLocalName(), fact.getContextRef(), fact.getReportValue(),
								fact.getXmllang(), reportLang },
						fact.getLineNumber(), fact.getColNumber(), scoreBook.getSystemId(fact));
			}
		}

	}

}
