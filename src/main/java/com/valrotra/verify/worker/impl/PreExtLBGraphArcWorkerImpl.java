/*
 * Flags presentation arcs whose target concept has a duration period type but whose preferred
 * label names a period start or end role. Such labels are meant for instant values. One error goes
 * to the US157 rule per matching arc, located at the arc itself.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.PreExtLBGraphArcWorker;

public class PreExtLBGraphArcWorkerImpl extends GraphArcsWorkerImpl implements PreExtLBGraphArcWorker {

	@Override
	public void chkUS157Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> presentationLinkBase,
			NArc<NVerticeConcept> nArcLinkBase, Rule[] rules,
			ScoreBook scoreBook, ErrorHamper errorHamper) {
		NVerticeConcept nc = nArcLinkBase.getTarget();
		String periodType = nc.getConcept().getPeriodType();
		// The label test is case-sensitive only in the first letter of the word: periodStart,
		// periodEnd, PeriodStart and PeriodEnd all match, while a null label never does.
		if ("duration".equals(periodType)
				&& (nArcLinkBase.getArc().getPreferredLabel() != null
						&& (nArcLinkBase.getArc().getPreferredLabel()
								.contains("periodStart")
								|| nArcLinkBase.getArc().getPreferredLabel()
										.contains("periodEnd")
								|| nArcLinkBase.getArc().getPreferredLabel()
										.contains("PeriodStart") || nArcLinkBase
								.getArc().getPreferredLabel()
								.contains("PeriodEnd")))) {
			errorHamper.lodgeError(rules[0], new String[] {
					extendedLink.getRole(), nc.getQName().qname(),
					nArcLinkBase.getArc().getPreferredLabel(),
					nArcLinkBase.getSource().getQName()
							.qname() }, nArcLinkBase.getArc().getLineNumber(),
					nArcLinkBase.getArc().getColNumber(),
					scoreBook.getSystemId(extendedLink));
		}

	}

}
