/*
 * Declares one void check on a single NArc<NVerticeConcept> within a graph of an extended link,
 * with the rule array, ScoreBook and ErrorHamper carrying the result.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface PreExtLBGraphArcWorker extends Worker {

    public abstract void chkUS157Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
