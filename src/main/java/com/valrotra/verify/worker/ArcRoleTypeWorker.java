/*
 * Declares five checks that each look at a single ArcroleType on its own, with no linkbase or
 * second type passed in.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface ArcRoleTypeWorker extends Worker
{
	/**
	 * The methods differ only in name; each gets the type plus the rule array, ScoreBook and
	 * ErrorHamper, in that order.
	 */
	public abstract void chkUS62Actionable(ArcroleType at, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
    public abstract void chkUS63Actionable(ArcroleType at, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkX110Actionable(ArcroleType at, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkX118Actionable(ArcroleType at, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
	public abstract void chkUS61Actionable(ArcroleType at, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
