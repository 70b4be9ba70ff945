/*
 * Adds one extended-link check to those ExtendedLinkWorker declares; implementers must supply both
 * sets.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface CalcExtLBWorker extends ExtendedLinkWorker
{
	public abstract void chkFT2Actionable(ExtendedLink lb, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
