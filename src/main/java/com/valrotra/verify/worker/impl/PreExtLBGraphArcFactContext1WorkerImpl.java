/*
 * Lodges the US162 rule's first error for every arc it is handed, giving the extended link role as
 * the message argument and the arc's position as the location. Whatever condition selects the arc
 * is applied by the caller, since this method tests nothing.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.Arcs;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.efm.FactContext;
import com.valrotra.verify.worker.PreExtLBGraphArcFactContext1Worker;

public class PreExtLBGraphArcFactContext1WorkerImpl implements
		PreExtLBGraphArcFactContext1Worker {
	@Override
	public void chkUS162Actionable(ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> presentationLinkBase,
			NArc<NVerticeConcept> nArcLinkBase, FactContext factContext,
			Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper) {
		Arcs arc = nArcLinkBase.getArc();
		// The location comes from the arc, while the system id comes from the extended link.
		errorHamper.lodgeError(rules[0],
				new String[] { extendedLink.getRole() }, arc.getLineNumber(),
				arc.getColNumber(), scoreBook.getSystemId(extendedLink));
	}

}
