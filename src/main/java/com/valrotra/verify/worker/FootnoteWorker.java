package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * Checks that receive only the extended link, with no graph. The first method is spelled
 * chkUS35Actioanble, unlike chkUS35Actionable in FootnoteGraphWorker. Callers and implementers
 * must use this exact spelling, and a class implementing both interfaces carries two unrelated
 * methods. The final on link in chkFI102Actionable does not bind implementations.
 */
public interface FootnoteWorker extends Worker {
    
    /**
     * This checks valid elements inside a footnote
     * @param footNoteExtLink footnote resource in  instance
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS35Actioanble(ExtendedLink footNoteExtLink, Rule[] rules, ScoreBook card, ErrorHamper hamper);
    
    /**
     * This checks if the footnote has a valid xlink:arcrole attribute
     * @param footNoteExtLink footnote resource in  instance
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing    
     */
    public void chkUS36Actionable(ExtendedLink footNoteExtLink, Rule[] rules, ScoreBook card, ErrorHamper hamper);

    /**
     * This checks if the role element inside the link:footnote element has a reference of 
     * "http://www.xbrl.org/2003/role/footnote"
     * @param footnext footnote resource in  instance
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI100Actionable(ExtendedLink footnext, Rule[] rules, ScoreBook card, ErrorHamper hamper);
    
    /**
     *  This checks if the xlink:role attribute for each link:footnote and link:footnoteArc 
     *  element MUST have a value of "http://www.xbrl.org/2003/role/footnote"
     * @param link footnote resource in  instance
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI101Actionable(ExtendedLink link, Rule[] rules, ScoreBook card, ErrorHamper hamper);

    /**
     * This checks if the value for "http://www.xbrl.org/2003/arcrole/element-label" should 
     * not be reported in an instance document
     * @param link footnote resource in  instance
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI102Actionable(final ExtendedLink link, Rule[] rules, ScoreBook card, ErrorHamper hamper);
}
