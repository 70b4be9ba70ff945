/*
 * Lodges the US160 rule's first error for a presentation vertex when the caller reports it as not
 * found. The error is placed at the vertex's own locator position.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.PreExtLBGraphLocDimensionWorker;

public class PreExtLBGraphLocDimensionWorkerImpl implements PreExtLBGraphLocDimensionWorker {

	@Override
	public void chkUS160Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> presentationLinkBase, NVerticeConcept nConcept, boolean found,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Only the caller's found flag is tested.
		if (!found){
			errorHamper.lodgeError(rules[0],
					new String[] { extendedLink.getRole(), nConcept.getQName().qname() }, nConcept.getVertice().getLineNumber(),
					nConcept.getVertice().getColNumber(), scoreBook.getSystemId(nConcept.getVertice()));
}
	}

}
