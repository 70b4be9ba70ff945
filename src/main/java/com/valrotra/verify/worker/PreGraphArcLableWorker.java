/*
 * Declares one void check on an arc, preArc, alongside its graph prgraph. It also receives a
 * collection of further graphs, so one call can check the arc against each of them.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.Collection;

public interface PreGraphArcLableWorker extends Worker {

    public abstract void chkX75Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> prgraph, NArc<NVerticeConcept> preArc, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> graphs, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
