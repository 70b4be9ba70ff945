/*
 * Declares five checks, each given one ArcroleRef together with the LinkbaseType passed alongside
 * it. All five share the same parameter order and return nothing, so outcomes can only leave as
 * side effects.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.ArcroleRef;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseType;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface ArcRoleRefWorker extends Worker
{
	/**
	 * The linkbase comes first, so an implementation can read the reference in the context of that
	 * linkbase.
	 */
	public abstract void chkX60Actionable(LinkbaseType l, ArcroleRef lr, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh	);
    public abstract void chkUS67Actionable(LinkbaseType lb, ArcroleRef lr, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
    public abstract void chkUS68Actionable(LinkbaseType lb, ArcroleRef lr, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
    public abstract void chkUS129Actionable(LinkbaseType lb, ArcroleRef lr, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
    public abstract void chkX62Actionable(LinkbaseType l, ArcroleRef lr, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
