/*
 * Declares a worker contract that checks one fact against a list of following facts under a set of
 * rules.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public interface FactFactWorker extends Worker {
    /**
     * Returns nothing, so an implementation can only report through the passed score card, hamper
     * or other state.
     */
    public void chkUS113Actionable(Fact aFact, List<Fact> nextfacts, Rule[] rules, ScoreBook scoreCard,
            ErrorHamper hamper);
}
