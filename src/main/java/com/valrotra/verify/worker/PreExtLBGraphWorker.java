/*
 * Declares one void check over a whole extended-link graph. The graph uses the raw NArc type, so a
 * graph typed with NArc<NVerticeConcept> needs a cast to be passed.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface PreExtLBGraphWorker extends Worker {

    public abstract void chkESEF66Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc> graph, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
