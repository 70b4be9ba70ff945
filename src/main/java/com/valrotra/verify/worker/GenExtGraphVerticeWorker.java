package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * Per-vertex checks on a generic-link graph whose arc type is the raw NArc. That graph type
 * differs from the Graph<NVerticeConcept, NArc<NVerticeConcept>> used by GraphArcsWorker, and
 * neither can be passed where the other is declared without a cast.
 */
public interface GenExtGraphVerticeWorker extends Worker {
    
    /**
     * This checks if you use a link:loc label in a generic link can not be empty.
     * @param link generic link in an instance 
     * @param graph graph object built based on a generic link and its associated resources
     * @param vertice a vertice in the graph object 
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkF11Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc> graph, NVerticeConcept vertice,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
    
    /**
     * Takes the same parameters as chkF11Actionable; no further contract is declared for it.
     */
    public void chkF23Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc> graph, NVerticeConcept vertice,
            Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);
}
