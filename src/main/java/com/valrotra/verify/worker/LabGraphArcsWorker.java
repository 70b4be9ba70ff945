/*
 * Declares four void checks on a single arc of an extended-link graph. These join the methods
 * inherited from GraphArcsWorker and LabRefLBGraphArcCommonWorker, and an implementer must cover
 * all of them.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface LabGraphArcsWorker extends GraphArcsWorker, LabRefLBGraphArcCommonWorker {

    public abstract void chkUS138Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    /**
     * This method and the two after it type the graph with the raw NArc, while the arc stays
     * NArc<NVerticeConcept>. A graph declared with the parameterized arc type therefore needs a
     * cast to be passed here.
     */
    public abstract void chkUS110Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkFT107Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkESEF40Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
