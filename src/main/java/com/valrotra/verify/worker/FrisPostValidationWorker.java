package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Instance;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * Takes the whole Instance rather than a fact, link or graph, so checks here see the instance
 * document as one unit.
 */
public interface FrisPostValidationWorker extends Worker {
    /**
     * This checks if each instance document should not have custom pre-defined linkbases to 
     * extend standard dei namespace
     * @param instance instance document resource
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI120Actionable(Instance instance, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
}
