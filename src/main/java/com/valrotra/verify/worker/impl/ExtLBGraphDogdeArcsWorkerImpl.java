package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xbrldm.xlink.Locator;
import com.valrotra.jCComponents.xbrldm.xlink.Resource;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.Constants;
import com.valrotra.verify.worker.ExtLBGraphDogdeArcsWorker;

import java.util.List;

public class ExtLBGraphDogdeArcsWorkerImpl implements ExtLBGraphDogdeArcsWorker {

	@Override
	public void chkX132Actionable(ExtendedLink link,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> arcGraph, List<NArc<NVerticeConcept>> arcList, Rule[] rule,
			ScoreBook scorebook, ErrorHamper errorHamper) {
		
		/**
		 * Check to verify the Target of the dogdeArc graph whether it is Resources or
		 * other than that. Incase of other than the resources we need to lodge an error
		 */

		for (NArc<NVerticeConcept> arc : arcList) {
			// Arcs whose target holds no vertice object are skipped, not reported.
			if (arc.getTarget().getVertice() != null && !(arc.getTarget().getVertice() instanceof Resource)) {

				errorHamper.lodgeError(rule[0],
						new String[] { arc.getArc().getFrom(), arc.getArc().getArcRole(), arc.getArc().getTo(),
								arc.getArc().getLocalName() },
						arc.getArc().getLineNumber(), arc.getArc().getColNumber(),
						scorebook.getSystemId(arc.getArc()));

			}
		}
		
	}

	/**
	 * Only prohibiting arcs are checked. The arc itself must belong to the extension, its source
	 * must be a locator, and the located concept must lie outside the extension.
	 */
	@Override
	public void chkESEF82Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> arcGraph,
			List<NArc<NVerticeConcept>> arcList, Rule[] rule, ScoreBook scorebook, ErrorHamper errorHamper) {

		for(NArc<NVerticeConcept> arc:arcList)
		{
			// Lodge the error for a prohibiting arc in the extension whose source locator
			// points to a concept that is not from the extension taxonomy
			
			if ("prohibited".equals(arc.getArc().getUse())) {
				// Both the arc and the source concept are tested against ESEF_BASE. The arc must
				// count as extension, the concept must not.
				if (scorebook.isExtendedSource(Constants.ESEF_BASE, arc.getArc())) {
					if (arc.getSource().getVertice() instanceof Locator) {
						if (!scorebook.isExtendedSource(Constants.ESEF_BASE, arc.getSource().getConcept())) {
							
							// Lodge error for reference or label link
							if ("referenceLink".equals(link.getLinkType().toString())) {
								// The trailing 1 and 2 separate reference-link and label-link
								// reporting under the same rule. Any other link type lodges
								// nothing.
								errorHamper.lodgeError(rule[0], new String[] { arc.getSource().getQName().toString()},
										arc.getArc().getLineNumber(), arc.getArc().getColNumber(),
										scorebook.getSystemId(arc.getArc()),1);
							} else if ("labelLink".equals(link.getLinkType().toString())) {
								errorHamper.lodgeError(rule[0], new String[] { arc.getSource().getQName().toString()},
										arc.getArc().getLineNumber(), arc.getArc().getColNumber(),
										scorebook.getSystemId(arc.getArc()),2);
							}
						}
					}
				}
			}
		}		
	}

}
