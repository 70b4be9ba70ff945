/*
 * Implements the sibling-arc check with an empty body, so no error is ever lodged for any
 * presentation arc, and none of its arguments, validDataObject included, are read.
 */
package com.valrotra.verify.worker.impl;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.worker.CalcGraphArcsSibblingWorker;

public class CalcGraphArcsProcessorSibblingImpl implements CalcGraphArcsSibblingWorker {

	@Override
	public void chkUS42Actionable(ExtendedLink extendedLink, Graph<NVerticeConcept, NArc> graph,
			NArc presentationArc, Object validDataObject, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorBook) {
		// Do nothing.
	}

}
