/*
 * Declares one check that receives an extended link, a graph, an arc and a flag, along with the
 * rules, a ScoreBook and an ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface RequiresElementWorker extends Worker
{
	/**
	 * requiresSchemaSatisfied is a boxed Boolean, so a caller may pass null, and unboxing a null
	 * flag throws NullPointerException.
	 */
	void chkX119Actionable(ExtendedLink extendedLink,Graph<NVerticeConcept, NArc> rllPreGraph, NArc arc, Boolean requiresSchemaSatisfied, Rule[] rules, ScoreBook scoreBook, ErrorHamper err);
}
