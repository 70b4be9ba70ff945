/*
 * Adds ten vertex-level checks to the eight inherited from GraphLocWorker. Each takes an extended
 * link, its graph, one NVerticeConcept and the rule array, ScoreBook and ErrorHamper. Every method
 * returns void, so results flow only through those arguments or the implementer's own state.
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
 * Any implementer must define all eighteen vertex checks, because the abstract declarations here
 * and in the parent supply no bodies.
 */
public interface LabGraphLocWorker extends GraphLocWorker {

    public abstract void chkUS55Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkUS57Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkFT101Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkUS107Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkX102Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkUS132Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkUS109Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    /**
     * Only this method types its graph with NArc<NVerticeConcept>, while the other nine use the
     * raw NArc. Because generics are invariant, the two graph types are not interchangeable
     * without a cast.
     */
    public abstract void chkUS30Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkFT111Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

    public abstract void chkESEF39Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, NVerticeConcept loc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);

}
