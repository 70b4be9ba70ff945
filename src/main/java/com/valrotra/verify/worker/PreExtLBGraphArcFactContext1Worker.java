/*
 * Declares one void arc check that also receives a FactContext. It has the same parameter list as
 * chkUS161Actionable in PreExtLBGraphArcFactContextWorker but sits in a separate interface, so a
 * class can implement either one alone.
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

public interface PreExtLBGraphArcFactContext1Worker extends Worker {

    public abstract void chkUS162Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, FactContext factContext, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
