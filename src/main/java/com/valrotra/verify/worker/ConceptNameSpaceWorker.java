/*
 * Declares two checks that each pair one Concept with a Namespace ns, alongside the rule array,
 * ScoreBook and ErrorHamper.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.jCComponents.xml.Namespace;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

public interface ConceptNameSpaceWorker extends Worker {
  public abstract void chkFT103Actionable(Concept c, Namespace ns, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
  /**
   * Same signature as chkFT103Actionable; only the name differs.
   */
  public abstract void chkUS136Actionable(Concept c, Namespace ns, Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
