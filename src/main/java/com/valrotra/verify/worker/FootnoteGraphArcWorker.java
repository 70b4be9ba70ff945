package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeFact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * Per-arc checks on the footnote graph. The graph's arc type is the raw NArc, while the arc
 * parameter is NArc<NVerticeFact>. Arcs read back from the graph therefore carry no type argument
 * and match the parameter only through an unchecked conversion. chkUS121Actionable also exists in
 * FootnoteGraphVerticesWorker with an NVerticeFact as the third argument. A class implementing
 * both interfaces holds two overloads, chosen by the compile-time type of that third argument.
 */
public interface FootnoteGraphArcWorker extends Worker {
    
    /**
     * This checks if the attribute elements in a footnote graph style has MIME type
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param arc an arc in the graph
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkX125Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, NArc<NVerticeFact> arc,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * This checks if each arc element consists all related attributes
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param arc an arc in the graph          
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS124Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, NArc<NVerticeFact> arc,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);

    /**
     * This checks if the arcRole="http://www.xbrl.org/2003/arcrole/fact-footnote" in the 
     * fact-footnote arcs is correct in a footnote graph style
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param arc an arc in the graph
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkUS121Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, NArc<NVerticeFact> arc, Rule[] rules,
            ScoreBook scoreBook, ErrorHamper hamper);

    /**
     * This checks if footnote arc element should contain an order attribute with a nonzero 
     * integer value
     * @param link footnote resource in  instance
     * @param graph footnote instance graph containing all footnotes linked to facts in an instance
     * 	        (passed in from the processor)  
     * @param arc an arc in the graph
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing   
     */
    public void chkFI108Actionable(ExtendedLink link, Graph<NVerticeFact, NArc> graph, NArc<NVerticeFact> arc,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);

}
