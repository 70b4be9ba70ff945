/*
 * Declares six void checks that each take a whole extended-link graph rather than a single vertex
 * or arc, together with the rule array, ScoreBook and ErrorHamper used for reporting.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

/**
 * All six graph parameters use NArc<NVerticeConcept>, so callers must pass graphs typed that way.
 */
public interface GraphWorker extends Worker {

    public abstract void chkX116Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    /**
     * A class that also implements GraphLocWorker gets two chkUS67Actionable overloads, told apart
     * only by that interface's extra NVerticeConcept parameter. The same holds for
     * chkUS153Actionable below.
     */
    public abstract void chkUS67Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkUS153Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkFT105Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkX105Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkX135Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
