/*
 * Declares one check that gets an extended link, a concept graph dg, a single arc, and a
 * collection of further concept graphs named preGraphs.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.Collection;

public interface CalExtLBGraphPreGraphWorker extends Worker {
  /**
   * Shares the name chkUS42Actionable with CalcGraphArcsSibblingWorker but has different
   * parameters, so a class implementing both holds two overloads.
   */
  public abstract void chkUS42Actionable(ExtendedLink lb, Graph<NVerticeConcept, NArc<NVerticeConcept>> dg, 
    NArc<NVerticeConcept> arc, Collection<Graph<NVerticeConcept, NArc<NVerticeConcept>>> preGraphs, 
    Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
