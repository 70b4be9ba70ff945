/*
 * Declares one void check on an arc within an extended-link graph. LabGraphArcsWorker extends this
 * interface, so its implementers must provide this method too.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface LabRefLBGraphArcCommonWorker extends Worker {

    public abstract void chkX132Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NArc<NVerticeConcept> arc, Rule[] rules, ScoreBook scoreBook, ErrorHamper errorHamper);
}
