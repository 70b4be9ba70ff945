/*
 * Declares one void check that takes a whole Instance with the rule array, ScoreBook and
 * ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface InstanceWorker extends Worker {

    public abstract void chkFI113Actionable(Instance instance, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
