/*
 * Reports a concept whose typed domain reference points to an element that could not be found or
 * that is abstract.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xbrldm.xml.XMLElement;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.ConceptTypeDomainRefWorker;

public class ConceptTypeDomainRefWorkerImpl implements ConceptTypeDomainRefWorker {

	@Override
	public void chkD12Actionable(Concept concept, XMLElement xmlElement, Rule[] rules, ScoreBook scoreBook,
			ErrorHamper errorHamper) {
		// A null element, meaning the reference did not resolve, is reported the same way as an
		// abstract one.
		if (xmlElement == null || xmlElement.isAbstract()) {
			errorHamper.lodgeError(rules[0], new String[] { concept.getTypedDomainRef(), concept.getName() },
					concept.getLineNumber(), concept.getColNumber(), scoreBook.getSystemId(concept));
		}
	}

}
