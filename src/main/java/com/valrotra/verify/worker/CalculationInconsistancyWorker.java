/*
 * Declares one check that combines structure and data: an extended link, a concept graph, one
 * vertex named node, and a list of instance facts.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.instance.Fact;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.List;

public interface CalculationInconsistancyWorker extends Worker {
  /**
   * domainItems is a List, so it keeps order and may hold the same Fact more than once.
   */
  public abstract void chkX67Actionable(ExtendedLink lb, Graph<NVerticeConcept, NArc<NVerticeConcept>> structure,
          NVerticeConcept node, List<Fact> domainItems,
          Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
