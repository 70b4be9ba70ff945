/*
 * Declares one void check that receives two graphs, preGraph and defGraph, along with an arc, so a
 * single call can relate that arc to both graphs before reporting through the ScoreBook and
 * ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface PreExtLBGraphDefGraphWorker extends Worker {

    public abstract void chkUS33Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> preGraph, NArc<NVerticeConcept> arc, Graph<NVerticeConcept, NArc<NVerticeConcept>> defGraph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
