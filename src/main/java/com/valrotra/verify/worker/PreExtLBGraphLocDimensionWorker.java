/*
 * Declares one void check on a concept vertex that also takes a boolean dimension flag. The caller
 * supplies that case as a flag rather than the check receiving extra data to work it out.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface PreExtLBGraphLocDimensionWorker extends Worker {

  public abstract void chkUS160Actionable(ExtendedLink xlink, Graph<NVerticeConcept, NArc<NVerticeConcept>> graph, NVerticeConcept loc, boolean dimension, Rule[] rules, ScoreBook scoreBook,
      ErrorHamper errorHamper);
}
