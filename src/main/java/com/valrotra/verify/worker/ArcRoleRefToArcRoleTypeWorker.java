/*
 * Declares one check that gets a linkbase, an ArcroleRef and an ArcroleType together, so an
 * implementation can compare the reference with a type.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface ArcRoleRefToArcRoleTypeWorker extends Worker
{

	/**
	 * It returns void, so any outcome can only come back as a side effect.
	 */
	public abstract void chkX63Actionable(LinkbaseType lb, ArcroleRef ar, ArcroleType at, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
