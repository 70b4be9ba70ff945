package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * Whole-graph checks. Unlike FootnoteGraphArcWorker and FootnoteGraphVerticesWorker, no single arc
 * or vertex is passed, so each implementation walks the graph itself. The final modifier on card
 * in chkUS41Actionable and chkFI107Actionable, and on footNoteExtLink in chkFI109Actionable, does
 * not bind implementations; an implementing method may drop or add final freely. Every method
 * shares the same parameter list, so calling the wrong one still compiles.
 */
public interface FootnoteGraphWorker extends Worker {
    
    /**
     * This checks if the footnoteRef is present in the graph and there should not be two footnoteRef 
     * attributes that reference a footnote with an identical label
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkX123Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper hamper);
   

    /**
     * This checks if the footnoteRef is present in the graph and the footnote has a label in the 
     * footnote.
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS34Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook card,
            ErrorHamper hamper);

    /**
     * This checks if each footnoted fact refers to the same footnote node
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS35Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper hamper);
    
    /**
     * This checks if the cover page of each report should be linked to the document with document type 
     * by casting the footnote value to a value as defined in the "dei" document information namespace
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS67Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook card,
            ErrorHamper hamper);
    
    /**
     * This checks if every document type value is short standard DEI-TRV code or values 
     * under the followng options
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS38Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook card,
            ErrorHamper hamper);

    /**
     * This checks if footnote should not have any XML tag like <uri>, <file>,or <archive>
     * value end with .txt,.doc,.htm,.html,.xls,.zip,.rtf,.pdf,.xml,.jpg,.gif,.bmp,.tiff,.xsd
     * @param link footnote resource in instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS39Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook card,
            ErrorHamper hamper);

    /**
     * This checks if the footnote fact value is numeric (digit)
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS40Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper hamper);

    /**
     * This checks if there is label element in each load-one step
     * @param footNoteExtLink footnote resource in instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS41Actionable(ExtendedLink footNoteExtLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
            final ScoreBook card, ErrorHamper hamper);
    
    /**
     * This checks if each fact should not have a continuation label
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI103Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper hamper);

    /**
     * This checks if footnote xlink:role MUST equal "http://www.xbrl.org/2003/role/footnote" or
     *  its underlying resource xlink:role MUST equal to any of "http://www.xbrl.org/2003/role/definitionItem"
     *  , "http://www.xbrl.org/2003/role/presentationItem" or
     * "http://www.xbrl.org/2003/role/calculationItem" or "http://www.xbrl.org/2003/role/documentation"
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI104Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper hamper);

    /**
     * This checks if footnote xlink:role MUST equal "http://www.xbrl.org/2003/role/label" or
     *  If the footnote xlink:role IS NOT present (because extension files from which elements 
     *  were added to the submission do not have a role upon the missing footnote node), 
     *  then its underlying resource xlink:role MUST equal any of
     *  "http://www.xbrl.org/2003/role/definitionItem" or
     * "http://www.xbrl.org/2003/role/presentationItem" or
     * "http://www.xbrl.org/2003/role/calculationItem" or
     * "http://www.xbrl.org/2003/role/documentation"
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI105Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper hamper);
    
    /**
     * This checks if the xml:lang attribute MUST exist on all footnote resource elements in 
     * an instance document 
     * @param link footnote resource in instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI106Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules, ScoreBook scoreBook,
            ErrorHamper hamper);

    /**
     * This checks if each footnote should not exist more than once in any 
     * instance document
     * @param link footnote resource in instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI107Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, Rule[] rules,
            final ScoreBook card, ErrorHamper hamper);

    /**
     * 
     * This checks if the Danish manadatory elements exist
     * @param footNoteExtLink footnote resource in instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI109Actionable(final ExtendedLink footNoteExtLink, Graph<NVerticeFact, NArc> graph, Rule[] rules,
            ScoreBook card, ErrorHamper hamper);
}
