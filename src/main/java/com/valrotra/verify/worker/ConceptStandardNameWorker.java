/*
 * Declares one check that gets a Concept and a Set of strings lb; because lb is a Set, it holds no
 * duplicate strings.
 */
package com.valrotra.verify.worker;

import com.valrotra.jCComponents.xbrldm.schema.Concept;
import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.engine.ScoreBook;
import com.valrotra.verify.resources.Rule;

import java.util.Set;

public interface ConceptStandardNameWorker extends Worker {
  public abstract void chkUS144Actionable(Concept l, Set<String> lb,
    Rule[] _rules, ScoreBook _sb, ErrorHamper _eh);
}
