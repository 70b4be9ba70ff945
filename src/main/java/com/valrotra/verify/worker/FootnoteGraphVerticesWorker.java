package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * Per-vertex checks on the footnote graph. Each call gets the whole graph plus the one vertex
 * under test, with the same raw NArc arc type as FootnoteGraphArcWorker. The chkUS121Actionable
 * declared here overloads the one in FootnoteGraphArcWorker by its third parameter type.
 */
public interface FootnoteGraphVerticesWorker extends Worker {
    
    /**
     * This checks if the attribute elements in a footnote graph style has MIME type
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param vertice a vertice in the graph
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkX124Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, NVerticeFact vertice,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * This checks if the occurence of the fact and the fact-footnote relationship targeting the 
     * footnote is more than or equal to 2
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param vertice a vertice in the graph
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS122Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, NVerticeFact vertice,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * This checks if footnote does not contain xml (has xlink elements as children) 
     * or other elements
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param vertice a vertice in the graph
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS126Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, NVerticeFact vertice,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);

    /**
     * Takes the same parameters as the other per-vertex checks in this interface; no further
     * contract is declared for it.
     */
    public void chkUS132Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, NVerticeFact vertice,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * This checks if the [role] property of such relationships is identical to one of the URIs 
     * listed in local part of xlink role elements in Structural Model defined by DEI taxonomy. 
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param vertice a vertice in the graph
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS56Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, NVerticeFact vertice,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * This checks if the arcRole="http://www.xbrl.org/2003/arcrole/fact-footnote" in the 
     * fact-footnote arcs is correct in a footnote graph style
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param vertice a vertice in the graph
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS121Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, NVerticeFact vertice, Rule[] rules,
            ScoreBook card, ErrorHamper hamper);
}
