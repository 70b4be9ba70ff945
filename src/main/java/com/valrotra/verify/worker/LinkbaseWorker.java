/*
 * Declares two void checks that each take one Linkbase together with the rule array, ScoreBook and
 * ErrorHamper used to report findings.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.linkbase.Linkbase;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface LinkbaseWorker extends Worker {

    public abstract void chkUS127Actionable(Linkbase lb, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkUS141Actionable(Linkbase lb, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
