/*
 * Declares four void checks that each inspect a single LinkbaseRef on its own, with no linkbase or
 * graph passed in. Any further context must come from the reference itself or from the
 * implementer.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.LinkbaseRef;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface LinkbaseRefWorker extends Worker {

    public abstract void chkX117Actionable(LinkbaseRef lref, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkX115Actionable(LinkbaseRef lref, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkUS129Actionable(LinkbaseRef lref, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkFT108Actionable(LinkbaseRef lref, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
