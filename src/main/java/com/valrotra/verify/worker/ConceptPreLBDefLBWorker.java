/*
 * Declares two checks that each receive a Concept with two graph collections, preGraphs and
 * defGraphs.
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

public interface ConceptPreLBDefLBWorker extends Worker {
  /**
   * Both collections have the same generic type, so swapping preGraphs and defGraphs at a call
   * site still compiles and goes unnoticed by the compiler.
   */
  public abstract void chkESEF59Actionable(Concept l, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphs, 
    Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> defGraphs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  /**
   * Takes the same parameters as chkESEF59Actionable.
   */
  public abstract void chkESEF60Actionable(Concept l, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphs, 
    Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> defGraphs, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
