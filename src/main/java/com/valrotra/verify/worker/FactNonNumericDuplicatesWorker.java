package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.Collection;

/**
 * The Collection type promises neither an order nor the absence of duplicates, so an
 * implementation comparing aFact with the entries of facts cannot rely on either. The contract
 * does not say whether aFact is itself one of those entries, so a comparison loop must not assume
 * it is excluded.
 */
public interface FactNonNumericDuplicatesWorker extends Worker {
    /**
     * This method checks for the element and parent grandparent elementKey.
     * It checks if the context and decisionVariable of both facts must be the
     * same
     *  
     * @param aFact a reporting fact 
     * @param facts all facts to be validated
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkESEF42Actionable(Fact aFact,  Collection<Fact> facts, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
}
