package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVertice;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.List;

/**
 * The graph here is Graph<NVerticeConcept, NArc<NVertice>> and the arc is NArc<NVertice>, not the
 * NArc<NVerticeConcept> used by FormulaExtLBGraphArcWorker. Java generics are invariant, so a
 * graph declared for one of these interfaces cannot be passed to the other without a cast.
 */
public interface FormulaExtLBGraphArcNamespaceWorker extends Worker {
    /**
     * This method checks for invalid namespaces and their corresponding prefixes
     * 
     * @param link rendering name
     * @param graph an object containing all edges associated with Rendering links
     * @param arc an arc in the graph
     * @param namespaces a list of namespaces
     * @param rules rules to check the fact against
     * @param card score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkFR1Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc<NVertice>> graph, NArc<NVertice> arc, List<Namespace> namespaces, Rule[] rules,
            ScoreBook card, ErrorHamper hamper);    
}
