/*
 * Declares one whole-graph check for an extended link. It also extends LabRefLBGraphCommonWorker,
 * which adds no methods of its own.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface LabExtLBGraphWorker extends Worker, LabRefLBGraphCommonWorker {

    public abstract void chkUS31Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

}
