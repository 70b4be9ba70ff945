/*
 * Lodges the US161 rule's first error for each arc and fact context it receives, with message
 * arguments drawn from the extended link role, the fact's name and value, the arc's preferred
 * label and the context's instant date. The caller decides when to call it, as the method tests
 * nothing.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.efm.FactContext;
import com.valrotra.verify.worker.PreExtLBGraphArcFactContextWorker;

public class PreExtLBGraphArcFactContextWorkerImpl implements PreExtLBGraphArcFactContextWorker {

	@Override
	public void chkUS161Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> presentationLinkBase, 
			NArc<NVerticeConcept> nArcLinkBase, FactContext factContext, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		// Picks the word for the message: a label such as periodStartLabel gives "starting", any
		// other gives "ending". A null preferred label would throw here.
		String temp=nArcLinkBase.getArc().getPreferredLabel().contains("periodStart")?"starting":"ending";
		errorHamper.lodgeError(
				rules[0],
				new String[] {extendedLink.getRole(),factContext.getFact().getLocalName(),factContext.getFact().getReportValue(),nArcLinkBase.getArc().getPreferredLabel(),temp , factContext.getContext().getPeriod().getInstantDate()},
				nArcLinkBase.getArc().getLineNumber(), nArcLinkBase
						.getArc().getColNumber(), scoreBook
						.getSystemId(extendedLink));
	}

}
