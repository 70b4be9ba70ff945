/*
 * Declares one void check that pairs a LinkbaseRef with a Linkbase. It reports through the passed
 * ScoreBook and ErrorHamper against the given rule array.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface LinkbaseRefRoleURIWorker extends Worker {

    public abstract void chkX100Actionable(LinkbaseRef lref, Linkbase lb, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
