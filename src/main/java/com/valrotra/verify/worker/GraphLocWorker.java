/*
 * Declares checks that each run against one located concept vertex in a graph built from an
 * extended link, all ending with the same rule array, ScoreBook and ErrorHamper parameters. Every
 * method returns void, so an implementation can report an outcome only by acting on those passed
 * objects or on its own state.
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
 * Implementers must supply all eight methods below, together with anything Worker itself requires.
 */
public interface GraphLocWorker extends Worker {

    public abstract void chkX44Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkFT12Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    /**
     * Unlike chkX44Actionable, this graph parameter uses NArc<NVerticeConcept>. Java generics are
     * invariant, so a graph typed with the raw NArc does not match here without a cast.
     */
    public abstract void chkFT102Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkUS56Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkX133Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkUS153Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkX120Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkUS67Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
