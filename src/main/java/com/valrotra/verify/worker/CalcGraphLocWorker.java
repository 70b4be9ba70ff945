/*
 * Declares one check handed an extended link, a concept graph cg and a single vertex c, on top of
 * GraphLocWorker's methods.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface CalcGraphLocWorker extends GraphLocWorker {
  /**
   * Overloads the chkFT5Actionable name also used in CalcExtLBGraphWorker.
   */
  public abstract void chkFT5Actionable(ExtendedLink l, Graph<NVerticeConcept, NArc> cg, NVerticeConcept c, 
    Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
