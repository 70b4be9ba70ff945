/*
 * Declares one check that receives a Concept plus two collections of concept graphs, preGraphs and
 * calcGraphs, so both can be examined for that concept.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.Collection;

public interface ConceptPreLBCalcLBWorker extends Worker {
  /**
   * Both collections share one element type, so passing them in swapped order still compiles.
   */
  public abstract void chkESEF103Actionable(Concept l, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphs, 
    Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> calcGraphs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
