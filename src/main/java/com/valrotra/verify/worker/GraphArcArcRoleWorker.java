package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.processor.impl.GraphArcArcRoleProcessor;
import com.valrotra.verify.resources.Rule;

/**
 * The parameter named vertice is typed as the raw NArc, so it receives an arc with no type
 * argument. The refObj type is nested in GraphArcArcRoleProcessor from processor.impl, so this
 * interface cannot compile without that class.
 */
public interface GraphArcArcRoleWorker extends Worker {
    
    /**
     * This checks if the xlink:arcrole="http://www.xbrl.org/2003/arcrole/linkbase-
     * documentation" MUST not exist in an instance document
     * @param link generic link resource in instance document
     * @param graph generic graph built from a generic links and resources 
     * @param vertice an arc in the graph
     * @param refObj arcrole ref attribute object for a generic link 
     * @param rules rules to check the fact against
     * @param scoreBook score card for the reporting entity
     * @param hamper internal error logger that logs errors that occur during processing
     */
    public void chkX107G3Actionable(ExtendedLink link, Graph<NVerticeConcept, NArc> graph, NArc vertice,
    		GraphArcArcRoleProcessor.ArcRoleRefType refObj, Rule[] rules, ScoreBook scoreBook, ErrorHamper hamper);

}
