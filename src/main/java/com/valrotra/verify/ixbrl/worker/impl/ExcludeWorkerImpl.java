/*
 * Checks where an Exclude element sits. Its parent's name must be one allowed for its inline XBRL
 * namespace, or rulesRefFetched[0] is lodged with empty arguments. The 2013 namespace allows
 * continuation, footnote and nonNumeric, while the 2008 namespace allows only footnote and
 * nonNumeric.
 */
package com.valrotra.verify.ixbrl.worker.impl;

import com.valrotra.jCComponents.ixbrldm.Exclude;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.ixbrl.worker.ExcludeWorker;
import com.valrotra.verify.resources.Rule;

public class ExcludeWorkerImpl
						implements ExcludeWorker {
	
	@Override
	public void chkIX34Actionable(
			Exclude esource, 
			Rule []rulesRefFetched,
			ScoreBook scoreBook, 
			ErrorHamper errorHamper) {
		
		String parentElement = esource.getParentElement();
		
		if ("http://www.xbrl.org/2013/inlineXBRL".equals(esource.getLocalNamespace())) {
			if ((parentElement != null
					&& "continuation"
							.equals(parentElement))
					|| "footnote"
							.equals(parentElement)
					|| "nonNumeric"
							.equals(parentElement)) {
				// An allowed parent ends the check. Because equals is called on the literal, a
				// null parent simply fails each test.
				return;
			}
			// The extra argument is 1 for the 2013 case and 2 for the 2008 case, and an element in
			// any other namespace lodges nothing.
			errorHamper.lodgeError(
					rulesRefFetched[0],
					new String[]{},
					esource.getLineNumber(),
					esource.getColNumber(),
					scoreBook.getSystemId(esource
							.getGroupIdentifier()), 1);
		} else if ("http://www.xbrl.org/2008/inlineXBRL"
				.equals(esource.getLocalNamespace())) {
			if ((parentElement != null
					&& "footnote"
							.equals(parentElement))
					|| "nonNumeric"
							.equals(parentElement)) {
				return;
			}
			errorHamper
					.lodgeError(
							rulesRefFetched[0],
							new String[]{},
							esource.getLineNumber(),
							esource.getColNumber(),
							scoreBook.getSystemId(esource
									.getGroupIdentifier()),
									2);
		}

	}

}
