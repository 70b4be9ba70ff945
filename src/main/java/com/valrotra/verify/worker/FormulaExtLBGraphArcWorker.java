package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * Per-arc checks on a graph whose arcs are NArc<NVerticeConcept>. Both methods share one parameter
 * list, so the same caller loop can drive either and only the method name changes.
 */
public interface FormulaExtLBGraphArcWorker extends Worker {
    
    /**
     * This method checks if a xlink:arcrole="custom arcroles" must be defined by custom 
     * template relationships
     * @param link rendering name
     * @param graph an object containing all edges associated with each xlink:roles
     * @param arc an arc in the graph
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkF24Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules,
            ScoreBook card, ErrorHamper hamper);
    
    /**
     * Takes exactly the parameters of chkF24Actionable; no further contract is declared for it.
     */
    public void chkF1Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc,
            Rule[] rules, ScoreBook card, ErrorHamper hamper);
}
