/*
 * Declares two checks that receive an extended link together with a whole concept graph cg, rather
 * than a single arc or vertex of it.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface CalcExtLBGraphWorker extends Worker
{
	public abstract void chkUS111Actionable(ExtendedLink lb, Graph<NVerticeConcept,NArc<NVerticeConcept>> cg, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	/**
	 * chkFT5Actionable also exists in CalcGraphLocWorker with an extra vertex parameter, so the
	 * two are separate overloads.
	 */
	public abstract void chkFT5Actionable(ExtendedLink lb, Graph<NVerticeConcept,NArc<NVerticeConcept>> cg, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
