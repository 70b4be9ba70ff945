package com.valrotra.verify.worker;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.fprocessor.workflow.GlobalEntityWorkflow;
import com.valrotra.verify.resources.Rule;

/**
 * Apart from rules, score book and hamper, the only input is the entity workflow. A check here
 * therefore works across whatever that workflow holds rather than on one fact, link or graph.
 */
public interface GlobalEntityWorker extends Worker {
    /**
     * This method checks if a generic link namespace properly references a declared basis
     * in a resource
     * 
     * @param entityWorkflow an object for storing and processing all workflows for an entity
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkF22T3Actionable(GlobalEntityWorkflow entityWorkflow, Rule[] rules, ScoreBook card,
            ErrorHamper hamper);
}
