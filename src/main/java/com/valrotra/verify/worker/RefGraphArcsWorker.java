/*
 * Declares one per-arc check on top of the methods it inherits from GraphArcsWorker and
 * LabRefLBGraphArcCommonWorker.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface RefGraphArcsWorker extends GraphArcsWorker, LabRefLBGraphArcCommonWorker 
{
	/**
	 * The arc is typed with the same NVerticeConcept vertices as the graph it is passed with.
	 */
	void chkUS151Actionable(
			ExtendedLink extendedLink,
			Graph<NVerticeConcept, NArc<NVerticeConcept>> refGraph,
			NArc<NVerticeConcept> arc,
			Rule[] rules,
			ScoreBook scoreBook, ErrorHamper err);
}
