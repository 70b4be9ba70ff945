/*
 * Declares one void check on an arc of an extended-link graph that also receives a FactContext.
 * PreExtLBGraphArcFactContext1Worker has the same parameter list under a different method name.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;
import com.valrotra.verify.utils.efm.FactContext;

public interface PreExtLBGraphArcFactContextWorker extends Worker {

    public abstract void chkUS161Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, FactContext factContext, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
