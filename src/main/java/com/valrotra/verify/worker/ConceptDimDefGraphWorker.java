/*
 * Declares one check that takes a schema Concept together with a single concept graph dg, plus the
 * rule array, ScoreBook and ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface ConceptDimDefGraphWorker extends Worker {
  /**
   * It returns void, so any result must be a side effect.
   */
  public abstract void chkESEF81Actionable(Concept c, Graph<NVerticeConcept,NArc<NVerticeConcept>> dg, 
    Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
