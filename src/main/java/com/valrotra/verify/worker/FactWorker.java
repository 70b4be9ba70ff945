package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * Single-fact checks: each takes one fact plus the rules, score book and hamper that end nearly
 * every method in this package. chkUS141Actionable names its score book card; the name has no
 * effect on overriding or calls.
 */
public interface FactWorker extends Worker {
    /**
     * This checks if a fact exists
     * @param aFact a reporting fact 
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS2Actionable(Fact aFact, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);

    /**
     * This checks families of fact 
     * @param aFact a reporting fact 
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS19Actionable(Fact aFact, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);

    /**
     * This checks if each footnote linked to a fact has a unique label
     * @param aFact a reporting fact 
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS141Actionable(Fact aFact, Rule[] rules, ScoreBook card, ErrorHamper hamper);
    
    /**
     * This checks if every fact reported is applicable
     * @param aFact a reporting fact 
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI3Actionable(Fact aFact, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
}
