/*
 * Declares six checks that each receive one Concept and a collection dg of concept graphs, so a
 * check can look across many graphs for the same concept.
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

public interface ConceptLabelLBWorker extends Worker {
  /**
   * dg is a plain Collection, which may be empty and by its type guarantees no iteration order.
   */
  public abstract void chkFT104Actionable(Concept l, Collection<Graph<NVerticeConcept, NArc>> dg, 
    Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  /**
   * All six methods share this argument list and differ only in name.
   */
  public abstract void chkESEF35Actionable(Concept l, Collection<Graph<NVerticeConcept, NArc>> dg, 
    Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  public abstract void chkESEF51Actionable(Concept l, Collection<Graph<NVerticeConcept, NArc>> dg, 
    Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  public abstract void chkESEF58Actionable(Concept l, Collection<Graph<NVerticeConcept, NArc>> dg, 
    Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  public abstract void chkESEF91Actionable(Concept l, Collection<Graph<NVerticeConcept, NArc>> dg, 
    Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  /**
   * Like the others it returns void, so any result must be a side effect.
   */
  public abstract void chkESEF120Actionable(Concept l, Collection<Graph<NVerticeConcept, NArc>> dg, 
    Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
