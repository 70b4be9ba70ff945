/*
 * Declares one check over an extended link, a concept graph cg, an arc n, and a further value s
 * typed as plain Object.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.network.Graph;
import com.valrotra.jCComponents.network.NArc;
import com.valrotra.jCComponents.network.NVerticeConcept;
import com.valrotra.jCComponents.xbrldm.xlink.ExtendedLink;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface CalcGraphArcsSibblingWorker extends Worker {
  /**
   * Because s is Object, any value compiles here; an implementation must cast it to use anything
   * beyond Object's methods.
   */
  public abstract void chkUS42Actionable(ExtendedLink lb, Graph<NVerticeConcept, NArc> cg,
    NArc n, Object s, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
